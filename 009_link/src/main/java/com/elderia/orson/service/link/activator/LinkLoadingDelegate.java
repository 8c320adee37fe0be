/*
 * Subclass of the baseutils OSGi LoadingDelegate that adds no behaviour. The constructors that
 * take arguments pass the bundle name and the optional class loader straight to the parent.
 */
package com.elderia.orson.service.link.activator;

import org.selnotia.baseutils.osgi.LoadingDelegate;

public class LinkLoadingDelegate extends LoadingDelegate {

    public LinkLoadingDelegate() {
    }

    public LinkLoadingDelegate(String bundleName) {
        super(bundleName);
    }

    public LinkLoadingDelegate(String bundleName, ClassLoader classLoader) {
        super(bundleName, classLoader);
    }
    
}
