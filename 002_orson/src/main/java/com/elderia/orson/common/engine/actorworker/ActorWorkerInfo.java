/*
 * Describes one actor-worker: the class to instantiate and a DynaMap of parameters handed to its
 * init or update. The static init factories and the chaining add method build it fluently, for
 * example ActorWorkerInfo.init(SomeWorker.class).add("rate", 5). The typed getters read values
 * back from that same params map.
 */
package com.elderia.orson.common.engine.actorworker;

import java.util.Date;

import org.selnotia.baseutils.dto.BaseDTO;
import org.selnotia.baseutils.dto.DynaMap;

public class ActorWorkerInfo extends BaseDTO {

    private String className ;

    /**
     * Created eagerly so that put and get never meet a null map; className has no default and
     * stays null until it is set.
     */
    private DynaMap params = new DynaMap();

    //<editor-fold defaultstate="collapsed" desc="Init">
    public static <T> ActorWorkerInfo init(Class<T> clazz) {
        return init(clazz.getCanonicalName());
    }

    public static ActorWorkerInfo init(String className) {
        ActorWorkerInfo info = new ActorWorkerInfo();

        info.setClassName(className);

        return info;
    }
    
    /**
     * This overload stores one parameter but sets no class name, so setClassName must be called
     * before the create operation can use the object.
     */
    public static ActorWorkerInfo init(String key , Object value) {
        ActorWorkerInfo info = new ActorWorkerInfo();
        
        info.put(key, value);

        return info;
    }

    /**
     * Returns this so that several parameters can be chained onto one factory call.
     */
    public ActorWorkerInfo add(String key, Object value) {
        put(key, value);
        return this;
    }

    //</editor-fold>
    
    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public DynaMap getParams() {
        return params;
    }

    public void put(String key, Object value) {
        params.put(key, value);
    }

    public Object get(String key) {
        return params.get(key);
    }

    public <T> T get(String key, Class<T> objectClass) {
        return params.getObject(key, objectClass);
    }

    public String getString(String key) {
        return params.getString(key);
    }
    
    public Number getNumber(String key) { 
        return params.getNumber(key);
    }
    
    public Boolean getBoolean(String key) { 
        return params.getBoolean(key);
    }
    
    public Date getDate(String key) { 
        return params.getDate(key);
    }

}
