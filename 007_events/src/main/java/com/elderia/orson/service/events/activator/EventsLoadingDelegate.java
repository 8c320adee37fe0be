/*
 * LoadingDelegate subclass whose constructors forward a bundle name and optional class loader to
 * the base class unchanged; the activator builds one per start.
 */
package com.elderia.orson.service.events.activator;

import org.selnotia.baseutils.osgi.LoadingDelegate;

public class EventsLoadingDelegate extends LoadingDelegate {

    public EventsLoadingDelegate() { super(); }

    public EventsLoadingDelegate(String bundleName) {
        super(bundleName);
    }

    public EventsLoadingDelegate(String bundleName, ClassLoader cl) {
        super(bundleName, cl);
    }

}
