package com.elderia.orson.common.data.entities.events;

/**
 * Superclass for coverage events, storing the name and version of the coverage set.
 */
public class CoverageEvent extends ProjectEntityEvent {
    /**
     * The name of the coverage set (name of the entity)
     */
    private String coverageSetName;

    /**
     * The version of the coverage set (version of the entity)
     */
    private String coverageSetVersion;

    /**
     * Leaves the coverage set name and version null.
     */
    public CoverageEvent() {
        super();
    }

    /**
     * User, ip and project details go to ProjectEntityEvent; only the coverage set name and
     * version are stored here.
     */
    public CoverageEvent(String user, String ip, String projectName, String projectVersion, String coverageSetName, String coverageSetVersion) {
        super(user, ip, projectName, projectVersion);
        this.coverageSetName = coverageSetName;
        this.coverageSetVersion = coverageSetVersion;
    }

    public String getCoverageSetName() {
        return coverageSetName;
    }

    public void setCoverageSetName(String coverageSetName) {
        this.coverageSetName = coverageSetName;
    }

    public String getCoverageSetVersion() {
        return coverageSetVersion;
    }

    public void setCoverageSetVersion(String coverageSetVersion) {
        this.coverageSetVersion = coverageSetVersion;
    }
}
