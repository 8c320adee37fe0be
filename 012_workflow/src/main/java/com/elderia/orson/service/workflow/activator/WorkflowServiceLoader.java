/*
 * Provides a service loader for the workflow bundle that passes a name and a LoadingDelegate
 * straight to the common ServiceLoader.
 */
package com.elderia.orson.service.workflow.activator;

import com.elderia.orson.common.engine.service.ServiceLoader;

import org.selnotia.baseutils.osgi.LoadingDelegate;

public class WorkflowServiceLoader extends ServiceLoader {

    public WorkflowServiceLoader() { }

    public WorkflowServiceLoader(final String name, final LoadingDelegate delegate) {
        super(name, delegate);
    }

}
