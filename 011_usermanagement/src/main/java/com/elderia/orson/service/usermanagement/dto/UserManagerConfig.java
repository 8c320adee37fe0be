/*
 * Configuration definition for the user manager, adding a user account limit to Definition; its
 * constructors forward service, handler, path and class names to the parent.
 */
package com.elderia.orson.service.usermanagement.dto;

import org.selnotia.baseutils.dto.Definition;

/**
 * User manager specific configuration
 */
public class UserManagerConfig extends Definition {

    /**
     * Starts at zero rather than null, but the setter accepts null, so readers cannot rely on a
     * value being present.
     */
    private Integer userAccountLimit = 0;


    public UserManagerConfig() {
    }

    public UserManagerConfig(String serviceName) {
        super(serviceName);
    }

    public UserManagerConfig(String serviceName, String handlerName) {
        super(serviceName, handlerName);
    }

    public UserManagerConfig(String serviceName, String path, String className) {
        super(serviceName, path, className);
    }


    public Integer getUserAccountLimit() {
        return userAccountLimit;
    }

    public void setUserAccountLimit(Integer userAccountLimit) {
        this.userAccountLimit = userAccountLimit;
    }
}
