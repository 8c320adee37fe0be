/*
 * ServiceLoader subclass for this bundle; both constructors pass their arguments straight to the
 * base class, adding no behavior.
 */
package com.elderia.orson.service.events.activator;

import com.elderia.orson.common.engine.service.ServiceLoader;

import org.selnotia.baseutils.osgi.LoadingDelegate;

public class EventsServiceLoader extends ServiceLoader {
    public EventsServiceLoader() {
        super();
    }

    public EventsServiceLoader(String bundleName, LoadingDelegate ld) {
        super(bundleName, ld);
    }

}
