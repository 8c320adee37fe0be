/*
 * Holds the bundle name and, optionally, a class loader for the workflow bundle; every constructor
 * only forwards its arguments to LoadingDelegate.
 */
package com.elderia.orson.service.workflow.activator;

import org.selnotia.baseutils.osgi.LoadingDelegate;

public class WorkflowLoadingDelegate extends LoadingDelegate {

    public WorkflowLoadingDelegate() {}

    public WorkflowLoadingDelegate(String bundleName) {
        super(bundleName);
    }

    public WorkflowLoadingDelegate(String bundleName, ClassLoader classLoader) {
        super(bundleName, classLoader);
    }

}
