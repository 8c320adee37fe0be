/*
 * Service loader for user management that adds nothing of its own; both constructors defer to
 * ServiceLoader, the second passing a name and a LoadingDelegate.
 */
package com.elderia.orson.service.usermanagement.activator;

import com.elderia.orson.common.engine.service.ServiceLoader;

import org.selnotia.baseutils.osgi.LoadingDelegate;

public class UserManagementLoader extends ServiceLoader {

    public UserManagementLoader() {
    }

    public UserManagementLoader(String name, LoadingDelegate delegate) {
        super(name, delegate);
    }

}
