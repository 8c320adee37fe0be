package com.elderia.orson.common.data.entities.events;

/**
 * An event generated when a coverage set is calculated.
 *
 * @see CoverageEvent
 */
public class CalculateCoverageEvent extends CoverageEvent {
    /**
     * Leaves the coverage set name and version null.
     */
    public CalculateCoverageEvent() {
        super();
    }

    public CalculateCoverageEvent(String user, String ip, String projectName, String projectVersion, String coverageSetName, String coverageSetVersion) {
        super(user, ip, projectName, projectVersion, coverageSetName, coverageSetVersion);
    }
}
