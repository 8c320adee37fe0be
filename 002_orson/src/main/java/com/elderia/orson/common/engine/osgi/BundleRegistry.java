package com.elderia.orson.common.engine.osgi;

import org.selnotia.baseutils.common.BaseRegistry;
import org.osgi.framework.ServiceRegistration;

/**
 * Registry of service registrations.
 */
public final class BundleRegistry extends BaseRegistry<ServiceRegistration> {

    /**
     * Created eagerly when the class loads, so every caller shares the same registrations.
     */
    private static BundleRegistry instance = new BundleRegistry();

    // do not allow calls to the constructor;
    // this is a singleton;
    private BundleRegistry() { }

    /**
     * Always returns the same instance.
     */
    public static BundleRegistry getInstance() {
        return instance;
    }

}
