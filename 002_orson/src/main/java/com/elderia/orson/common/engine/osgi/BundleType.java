/*
 * Kinds of bundle: SERVICE and RESOURCE carry a base name, while LIBRARY and DRIVER return null
 * from getBase.
 */
package com.elderia.orson.common.engine.osgi;

public enum BundleType {
    SERVICE("services"),
    RESOURCE("resources"),
    LIBRARY, DRIVER;

    private String base = null;

    BundleType() {}
    BundleType(String base) {
        this.base = base;
    }

    public String getBase() {
        return base;
    }
}
