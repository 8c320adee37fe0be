/*
 * Loads the services named for an OSGi bundle and registers each one with the bundle context. Each
 * successful registration is kept in the shared BundleRegistry under its key. loadServices calls
 * build for each key read for the bundle, and unLoadServices empties both BundleRegistry and
 * LoadingDelegateRegistry.
 */
package com.elderia.orson.common.engine.osgi;

import com.elderia.orson.common.data.entities.Entity;
import com.elderia.orson.common.engine.service.BaseEntityService;
import com.elderia.orson.common.engine.service.ServiceLoader;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import org.selnotia.baseutils.osgi.LoadingDelegateRegistry;
import org.selnotia.baseutils.util.ClassLoadUtil;
import org.osgi.framework.BundleContext;

public abstract class ServiceActivator extends ServiceLoader {

    private String bundleName;
    private BaseServiceActivator baseServiceActivator;

    public ServiceActivator() {
        baseServiceActivator = new BaseServiceActivator();
    }

    public ServiceActivator(String bundleName) {
        baseServiceActivator = new BaseServiceActivator();
        this.bundleName = bundleName;
    }

    @Override
    public String getBundleName() {
        return bundleName;
    }

    @Override
    public void setBundleName(String bundleName) {
        this.bundleName = bundleName;
    }

    public void loadServices(BundleContext context) {
        // The bundle's symbolic name replaces any name passed to the constructor, and build later
        // uses this field to load each service.
        bundleName = context.getBundle().getSymbolicName();
        init(bundleName);
        List<String> keys = readServices(bundleName);
        for(String key : keys) {
            build(context, key);
        }
    }

    public void unLoadServices(BundleContext context) {
        Iterator<String> keys = BundleRegistry.getInstance().keyIterator();
        while (keys.hasNext()) {
            BundleRegistry.getInstance().unregister(keys.next());
        }
        keys = LoadingDelegateRegistry.getInstance().keyIterator();
        while (keys.hasNext()) {
            LoadingDelegateRegistry.getInstance().unregister(keys.next());
        }
    }

    /**
     * The service is taken as S without a check at this point.
     */
    public <S extends BaseEntityService<E>, E extends Entity> void build(BundleContext context, String key) {
        // A failure for one key is printed and swallowed, so loadServices carries on with the
        // remaining keys and that key gets no registration.
        try {
            S service = this.<E, S>loadService(bundleName, key);
            Class<S> classType = ClassLoadUtil.getClassType(service);
            // The service is published under its own runtime class with an empty property table.
            BundleRegistry.getInstance().register(key, context.registerService(classType, service, new Hashtable()));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
