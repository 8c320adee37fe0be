/*
 * Describes one space by a name, a provider class name and a two-level configuration. The outer
 * DynaMap is keyed by type, and each value is an inner DynaMap keyed by setting name. addConfig
 * and getConfig reach the inner map through the type and create it when it is missing, while
 * getConfigMap only reads.
 */
package org.selnotia.xchangegateway.config;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.beans.Transient;

import org.selnotia.baseutils.dto.BaseDTO;
import org.selnotia.baseutils.dto.DynaMap;

public class SpaceDescriptor extends BaseDTO {

    private String name;
    private String providerClass;
    /**
     * Starts as an empty map, so the helper methods work on a freshly built descriptor.
     */
    private DynaMap configuration = new DynaMap();

    public SpaceDescriptor() {

    }

    public SpaceDescriptor(String name, String providerClass) {
        this.name = name;
        this.providerClass = providerClass;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProviderClass() {
        return providerClass;
    }

    public void setProviderClass(String providerClass) {
        this.providerClass = providerClass;
    }

    public DynaMap getConfiguration() {
        return configuration;
    }

    public void setConfiguration(DynaMap configuration) {
        this.configuration = configuration;
    }

    /**
     * JsonIgnore keeps this helper out of Jackson processing. For example, addConfig("queue",
     * "size", 10) on an empty descriptor leaves configuration as {queue: {size: 10}}.
     */
    @JsonIgnore
    @Transient
    public <T> void addConfig(String type, String key, T value) {
        if (!configuration.containsKey(type)) {
            configuration.put(type, new DynaMap());
        }
        DynaMap map = configuration.getObject(type, DynaMap.class);
        map.put(key, value);
    }

    @JsonIgnore
    @Transient
    public <T> T getConfig(String type, String key, Class<T> classType) {
        // Reading a missing type still inserts an empty map for it, so a lookup has the side
        // effect of adding that type to the configuration.
        if (!configuration.containsKey(type)) {
            configuration.put(type, new DynaMap());
        }
        DynaMap map = configuration.getObject(type, DynaMap.class);
        return map.getObject(key, classType);
    }

    @JsonIgnore
    @Transient
    public DynaMap getConfigMap(String type) {
        // Unlike getConfig, this adds nothing when the type is absent.
        return configuration.getObject(type, DynaMap.class);
    }
}
