/*
 * Keeps a single factory that loads the handlers configuration into a static descriptor on the
 * first getInstance call. It then creates Handler objects by reflection from the class name
 * configured under each data scope key. getInstance must run before getHandler, because handlers
 * stays null until init succeeds.
 */
package com.elderia.orson.service.dataworkshop.handler;

import com.elderia.orson.common.data.enums.DataScopeType;
import com.elderia.orson.common.data.exception.ProcessingException;

import java.io.IOException;

import org.selnotia.baseutils.config.ConfigurationManager;
import org.selnotia.baseutils.config.Descriptor;
import org.selnotia.baseutils.util.ClassLoadUtil;
import org.selnotia.baseutils.util.InternalLogger;

public class HandlerFactory {

    private static HandlerFactory instance = new HandlerFactory();
    private static Descriptor handlers;

    private HandlerFactory(){
    }

    private static void init() throws ProcessingException {
        try{
            handlers = ConfigurationManager.getInstance().getConfig("handlers", "FileHandlers");
        }catch(IOException ex){
            String msg = "Could not initialise handler factory configuration.";
            InternalLogger.log(HandlerFactory.class, msg, ex);
            // The IOException is wrapped so that callers of getInstance deal only with
            // ProcessingException; handlers stays null, so the next getInstance call tries to load
            // again.
            throw new ProcessingException(msg, ex);
        }
    }

    public static HandlerFactory getInstance() throws ProcessingException {
        if(handlers == null) init();
        return instance;
    }

    public Handler getHandler(String dataScope) throws IllegalAccessException, InstantiationException, ClassNotFoundException{
        // Looks up the class name under the scope key and builds an object through the factory's
        // own class loader; the cast fails if the configured class is not a Handler.
        return (Handler) ClassLoadUtil.getObject(handlers.getString(dataScope), HandlerFactory.class.getClassLoader());
    }

    public Handler getHandler(DataScopeType dataScope) throws IllegalAccessException, InstantiationException, ClassNotFoundException{
        // Uses the enum constant name as the key, so configuration keys must match DataScopeType
        // names exactly.
        return getHandler(dataScope.name());
    }
}
