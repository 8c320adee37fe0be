/*
 * Bundle loader that runs the base loader setup, switches ResourceFactory to load components
 * through the shared LoadingDelegateRegistry, and registers the "resources" configuration that
 * ResourceFactory and ResourceManager read.
 */
package com.elderia.orson.common.resources.activator;

import com.elderia.orson.common.resources.ResourceFactory;

import org.selnotia.baseutils.config.ConfigurationManager;
import org.selnotia.baseutils.osgi.BaseLoader;
import org.selnotia.baseutils.osgi.LoadingDelegate;
import org.selnotia.baseutils.osgi.LoadingDelegateRegistry;

public class ResourceLoader extends BaseLoader {

    public ResourceLoader(){
        super();
    }

    public ResourceLoader(String bundleName, LoadingDelegate delegate){
        super(bundleName, delegate);
    }

    @Override
    public <LD extends LoadingDelegate> void init(String bundleName, LD delegate) {
        super.init(bundleName, delegate);
        // From here on, ResourceFactory.getComponent goes through a registered delegate whenever a
        // non-blank bundle name is passed.
        ResourceFactory.init(LoadingDelegateRegistry.getInstance());
        ConfigurationManager.getInstance().register("resources");
    }
}
