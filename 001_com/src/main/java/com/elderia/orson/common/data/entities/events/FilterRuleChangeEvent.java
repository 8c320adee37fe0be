/*
 * Records one change to a filter rule of a coverage set. The CoverageEvent fields identify the
 * user, IP, project and coverage set with their versions. This class adds the kind of change and
 * the rule's name.
 */
package com.elderia.orson.common.data.entities.events;

/**
 * Records the creation, update or deletion of a filter rule of a coverage set.
 */
public class FilterRuleChangeEvent extends CoverageEvent {

    public enum EventType {
        CREATE,
        UPDATE,
        DELETE
    }

    private EventType eventType;

    private String filterRuleName;

    /**
     * Leaves eventType and filterRuleName null, for callers that fill the fields through the
     * setters.
     */
    public FilterRuleChangeEvent() {
        super();
    }

    public FilterRuleChangeEvent(String user, String ip, String projectName, String projectVersion, String coverageSetName,
                                 String coverageSetVersion, EventType eventType, String filterRuleName) {
        super(user, ip, projectName, projectVersion, coverageSetName, coverageSetVersion);
        this.eventType = eventType;
        this.filterRuleName = filterRuleName;
    }

    public EventType getEventType() {
        return eventType;
    }

    public void setEventType(EventType eventType) {
        this.eventType = eventType;
    }

    public String getFilterRuleName() {
        return filterRuleName;
    }

    public void setFilterRuleName(String filterRuleName) {
        this.filterRuleName = filterRuleName;
    }
}
