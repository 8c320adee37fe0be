/*
 * Holds string settings for an application as plain properties alongside the keyed DataValue
 * entries of the inherited DataMap. Getters and setters only store and return values; nothing here
 * validates or combines them. Because toString renders the object through Gson's map handling,
 * only the map entries appear in that JSON, not these fields.
 */
package org.selnotia.baseutils.dto;

public class ApplicationConfig extends DataMap {
    private String applicationConfig;

    /**
     * Defaults to ".json" until a setter replaces it, while every other field starts as null.
     */
    private String ext = ".json";
    private String release;
    private String routingPath;
    private String servicePath;
    private String resourcePath;
    private String taskPath;

    public String getApplicationConfig() {
        return applicationConfig;
    }

    public void setApplicationConfig(String applicationConfig) {
        this.applicationConfig = applicationConfig;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public String getRelease() {
        return release;
    }

    public void setRelease(String release) {
        this.release = release;
    }

    public String getRoutingPath() {
        return routingPath;
    }

    public void setRoutingPath(String routingPath) {
        this.routingPath = routingPath;
    }

    public String getServicePath() {
        return servicePath;
    }

    public void setServicePath(String servicePath) {
        this.servicePath = servicePath;
    }

    public String getResourcePath() {
        return resourcePath;
    }

    public void setResourcePath(String resourcePath) {
        this.resourcePath = resourcePath;
    }

    public String getTaskPath() {
        return taskPath;
    }

    public void setTaskPath(String taskPath) {
        this.taskPath = taskPath;
    }

}
