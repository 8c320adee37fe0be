/*
 * Carries product name, version, release and build strings that start with preset defaults, which
 * setters can replace. The constructors only pass their arguments to Definition and leave those
 * defaults in place.
 */
package com.elderia.orson.api.rest.config;

import org.selnotia.baseutils.dto.Definition;

public class ProductInfo extends Definition {
    private static final String PATTERN = "yyyyMMdd-HHmmss";
    String product_name = "ORSON";
    String product_version = "2.1.0";
    String release = "20181024";
    String release_build = "2.1.0_20181024-000";

    public ProductInfo() {
    }

    public ProductInfo(String name) {
        super(name);
    }

    public ProductInfo(String name, String className) {
        super(name, className);
    }

    public <C> ProductInfo(String name, Class<C> objectClass) {
        super(name, objectClass);
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public String getProduct_version() {
        return product_version;
    }

    public void setProduct_version(String product_version) {
        this.product_version = product_version;
    }

    public String getRelease() {
        return release;
    }

    public void setRelease(String release) {
        this.release = release;
    }

    public String getRelease_build() {
        return release_build;
    }

    public void setRelease_build(String release_build) {
        this.release_build = release_build;
    }

    /**
     * reset has an empty body, so calling it leaves every field unchanged.
     */
    @Override
    public void reset() {

    }
}
