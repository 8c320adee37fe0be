/*
 * Insertion-ordered map of Item values. It can be filled from the named "dataitem" configuration
 * entry through ConfigurationManager, and it renders as Gson JSON of the whole map or of its
 * values alone.
 */
package org.selnotia.baseutils.dto;

import com.google.gson.Gson;

import java.beans.Transient;
import java.util.LinkedHashMap;
import java.util.Map;

import org.selnotia.baseutils.config.ConfigurationManager;
import org.selnotia.baseutils.util.InternalLogger;

public class DataItemMap<V extends Item> extends LinkedHashMap<String, V> {
    private static final transient String DATAITEM = "dataitem";

    public DataItemMap() {
        super();
    }

    public DataItemMap(Map<? extends String, ? extends V> map) {
        super(map);
    }

    @SuppressWarnings("unchecked")
    public DataItemMap(String name) {
        LinkedHashMap<String, ? extends V> map = new LinkedHashMap<>();
        try {
            // The configuration is read as a raw LinkedHashMap, so the stored values are whatever
            // that reader produced and are not checked against V.
            map = ConfigurationManager.getInstance().getConfig(DATAITEM, name, LinkedHashMap.class);
        } catch (Exception e) {
            // On failure the empty map created above is kept, so the new instance ends up empty.
            InternalLogger.log(getClass(), "ERROR while retrieving the DataTime : ".concat(name), e);
        }
        putAll(map);
    }

    @Transient
    public Object[] valuesToArray() {
        return values().toArray();
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

    @Transient
    public String valuesToString() {
        return new Gson().toJson(values());
    }


}
