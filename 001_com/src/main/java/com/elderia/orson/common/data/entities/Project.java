package com.elderia.orson.common.data.entities;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.beans.Transient;

/**
 * Top entity of the hierarchy: every ProjectChild hangs under a Project. The names of the
 * default scenario, work set and coverage set are used when those are created for the project.
 */
public class Project extends Entity {

    private static final long serialVersionUID = 4529717086452113390L;

    private String description;
    private String defaultScenarioName;
    private String defaultWorkSetName;
    private String defaultCovSetName;

    public Project() {
    }

    public Project(String name) {
        super(name);
    }

    public Project(String id, String name) {
        super(id, name);
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDefaultScenarioName() {
        return defaultScenarioName;
    }

    public void setDefaultScenarioName(String defaultScenarioName) {
        this.defaultScenarioName = defaultScenarioName;
    }

    public String getDefaultWorkSetName() {
        return defaultWorkSetName;
    }

    public void setDefaultWorkSetName(String defaultWorkSetName) {
        this.defaultWorkSetName = defaultWorkSetName;
    }

    public String getDefaultCovSetName() {
        return defaultCovSetName;
    }

    public void setDefaultCovSetName(String defaultCovSetName) {
        this.defaultCovSetName = defaultCovSetName;
    }

    /**
     * A project is the top of its tree, so its own id is the top id.
     */
    @Override
    @JsonIgnore
    @Transient
    public String getTopId() {
        return getId();
    }
}
