/*
 * Starts and stops the workflow bundle in OSGi. On start, it reads the bundle's symbolic name and
 * hands the base activator that name plus a WorkflowLoadingDelegate. It then loads the declared
 * services. On stop, it unloads those services.
 */
package com.elderia.orson.service.workflow.activator;

import com.elderia.orson.common.engine.osgi.ServiceActivator;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public class WorkflowActivator extends ServiceActivator implements BundleActivator {

    public WorkflowActivator() {}

    public WorkflowActivator(final String bundleName) {
        super(bundleName);
    }

    @Override
    @SuppressWarnings({"java:S3011", "java:S112"})
    public void start(BundleContext bundleContext) throws Exception {
        // The name comes from the running bundle, not from the constructor argument, so init
        // receives the deployed symbolic name.
        String bundleName = bundleContext.getBundle().getSymbolicName();

        // set the bundle name and loading delegate
        init(bundleName, new WorkflowLoadingDelegate(bundleName));

        // load the declared services
        loadServices(bundleContext);
    }

    @Override
    public void stop(final BundleContext bundleContext) throws Exception {
        // Relies on start having run init, since unloading uses the state the base activator set
        // up there.
        unLoadServices(bundleContext);
    }

}
