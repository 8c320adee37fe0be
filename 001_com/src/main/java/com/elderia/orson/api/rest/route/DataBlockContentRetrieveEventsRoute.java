package com.elderia.orson.api.rest.route;

import com.elderia.orson.common.data.entities.events.DataBlockContentRetrieveEvent;

/**
 * APIs to retrieve information about retrieves of Rows of a Datablock.
 */
public class DataBlockContentRetrieveEventsRoute extends BaseEventRoute<DataBlockContentRetrieveEvent> {
}
