package com.elderia.orson.common.engine.osgi;

import org.selnotia.baseutils.dto.BaseDTO;

/**
 * One entry of common/boot: the bundle's name and version in the repository and its type.
 */
public class BundleDescriptor extends BaseDTO {

    private String name;
    private String version;
    private BundleType type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public BundleType getType() {
        return type;
    }

    public void setType(BundleType type) {
        this.type = type;
    }

}
