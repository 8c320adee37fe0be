/*
 * Sets up the engine's shared configuration when the OSGi bundle starts and releases the service
 * when it stops. On start it looks up the ConfigurationAdmin service, reads the configuration with
 * PID "engine", and passes its properties to the ConfigurationManager singleton. On stop it
 * releases the service reference that start obtained. If no ConfigurationAdmin is registered at
 * start, configuration is skipped.
 */
package com.elderia.orson.common.engine.activator;

import org.selnotia.baseutils.config.ConfigurationManager;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.osgi.service.cm.Configuration;
import org.osgi.service.cm.ConfigurationAdmin;

public class EngineActivator implements BundleActivator {

    /**
     * Kept from start to stop so that stop can release the exact service reference it obtained.
     */
    private ServiceReference<ConfigurationAdmin> configurationAdminReference;

    @Override
    public void start(BundleContext context) throws Exception {
        //retrieve the reference to the ConfigAdmin service
        configurationAdminReference = context.getServiceReference(ConfigurationAdmin.class);

        //guard against the ConfigAdmin service being unavailable
        if (configurationAdminReference != null) {
            //retrieve the ConfigAdmin service
            ConfigurationAdmin confAdmin = context.getService(configurationAdminReference);

            //initialize the configuration of this bundle
            Configuration configuration = confAdmin.getConfiguration("engine");
                      
            // Per OSGi ConfigurationAdmin, getProperties returns null when the "engine"
            // configuration has no properties yet, and that value is passed on as is.
            ConfigurationManager.getInstance().init(configuration.getProperties());
        }
    }

    @Override
    public void stop(BundleContext context) throws Exception {        
        // Null when start found no ConfigurationAdmin, so there is nothing to release.
        if (configurationAdminReference != null) {
            context.ungetService(configurationAdminReference);
        }
    }

    
}
