/*
 * Lets bundle activators publish a loading delegate in two places: as an OSGi service registered
 * under the delegate's own runtime class, and in the shared LoadingDelegateRegistry under the
 * bundle's symbolic name.
 */
package com.elderia.orson.common.data.activator;

import java.util.Hashtable;

import org.selnotia.baseutils.osgi.LoadingDelegate;
import org.selnotia.baseutils.osgi.LoadingDelegateRegistry;
import org.selnotia.baseutils.util.ClassLoadUtil;
import org.osgi.framework.BundleContext;

public abstract class BaseActivator {

    public <LD extends LoadingDelegate> void registerDelegate(final BundleContext context,
                                                              final LD loadingDelegate) throws ClassNotFoundException {
        final Class<? extends LoadingDelegate> serviceClass = loadingDelegate.getClass();
        // The class is reloaded by its canonical name through the delegate's own class loader to
        // get it typed as Class<LD>. Anonymous and local classes have no canonical name, so for
        // them getCanonicalName returns null.
        final Class<LD> delegateClass = ClassLoadUtil.getClassType(
                serviceClass.getCanonicalName(), serviceClass.getClassLoader());
        context.registerService(delegateClass, loadingDelegate, new Hashtable<>());
        LoadingDelegateRegistry.getInstance().register(context.getBundle().getSymbolicName(), loadingDelegate);
    }

}
