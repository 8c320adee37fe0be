/*
 * ServiceLoader subclass with no behaviour of its own; both constructors defer to the parent, the
 * second passing a bundle name and a LoadingDelegate.
 */
package com.elderia.orson.service.link.activator;

import com.elderia.orson.common.engine.service.ServiceLoader;

import org.selnotia.baseutils.osgi.LoadingDelegate;

public class LinkingServiceLoader extends ServiceLoader {

    public LinkingServiceLoader() {
        super();
    }

    public LinkingServiceLoader(String bundleName, LoadingDelegate loadingDelegate) {
        super(bundleName, loadingDelegate);
    }
    
}
