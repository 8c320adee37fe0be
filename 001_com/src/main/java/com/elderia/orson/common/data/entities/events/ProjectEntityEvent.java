/*
 * Adds the name and version of the project an event concerns to the user and IP that the base
 * Event receives.
 */
package com.elderia.orson.common.data.entities.events;

/**
 * Event about an entity of a project, identified by the project's name and version.
 */
public class ProjectEntityEvent extends Event {

    private String projectName;

    private String projectVersion;

    /**
     * Leaves projectName and projectVersion null until their setters are called.
     */
    public ProjectEntityEvent() {
        super();
    }

    public ProjectEntityEvent(String user, String ip, String projectName, String projectVersion) {
        super(user, ip);
        this.projectName = projectName;
        this.projectVersion = projectVersion;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getProjectVersion() {
        return projectVersion;
    }

    public void setProjectVersion(String projectVersion) {
        this.projectVersion = projectVersion;
    }
}
