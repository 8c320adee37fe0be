/*
 * Adds optional project filters to the event criteria. The lowercase request keys "projectname"
 * and "projectversion" map to the criteria fields "projectName" and "projectVersion".
 */
package com.elderia.orson.api.rest.route;

import com.elderia.orson.common.data.dto.DataCarrier;
import com.elderia.orson.common.data.dto.DataTransport;
import com.elderia.orson.common.data.entities.events.DataAssemblyEvent;

public class DataAssemblyEventRetrieveRoute extends BaseEventRoute<DataAssemblyEvent> {

    /**
     * These constants are protected, so subclasses can read the same request keys.
     */
    protected static final String PROJECT_NAME = "projectname";
    protected static final String PROJECT_VERSION = "projectversion";

    @Override
    protected void appendSpecificParams(final DataTransport parameters, final DataTransport criteria) {
        //Optional project name and version filters
        DataCarrier<String> nameCarrier = parameters.get(PROJECT_NAME);
        DataCarrier<String> verCarrier = parameters.get(PROJECT_VERSION);
        // An absent parameter adds no criterion. A present one passes its value through as given.
        if (nameCarrier != null) {
            criteria.add("projectName", nameCarrier.getValue());
        }
        if (verCarrier != null) {
            criteria.add("projectVersion", verCarrier.getValue());
        }
    }

}
