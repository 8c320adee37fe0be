package com.elderia.orson.common.engine.dto;

import java.util.LinkedHashMap;
import java.util.Map;

import org.selnotia.baseutils.dto.BaseDTO;

/**
 * Configuration of one service: the class to build, its name and version, and its operations
 * keyed by operation name.
 */
public class ServiceConfig extends BaseDTO {

    private String name;
    private String version;
    private String className;
    private Map<String, OperationConfig> operations = new LinkedHashMap<>();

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

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public Map<String, OperationConfig> getOperations() {
        return operations;
    }

    public void setOperations(Map<String, OperationConfig> operations) {
        this.operations = operations;
    }

    /**
     * Gives the bundle the service was loaded from to each operation and its targets, so the
     * operations find their bundle's loading delegate.
     */
    public void putBundle(String bundle) {
        for (OperationConfig operation : operations.values()) {
            operation.setBundle(bundle);
            for (OperationTarget target : operation.getTargets()) {
                target.setBundle(bundle);
            }
        }
    }

}
