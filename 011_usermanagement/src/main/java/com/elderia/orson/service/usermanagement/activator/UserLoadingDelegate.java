/*
 * Loading delegate for the user management bundle; each constructor only forwards its service name
 * and optional class loader to LoadingDelegate.
 */
package com.elderia.orson.service.usermanagement.activator;

import org.selnotia.baseutils.osgi.LoadingDelegate;

public class UserLoadingDelegate extends LoadingDelegate {

    public UserLoadingDelegate() {
    }

    public UserLoadingDelegate(String serviceName) {
        super(serviceName);
    }

    public UserLoadingDelegate(String serviceName, ClassLoader classLoader) {
        super(serviceName, classLoader);
    }
    
}
