/*
 * Serves calculate-coverage events through the inherited user and date filtering.
 */
package com.elderia.orson.api.rest.route;

import com.elderia.orson.common.data.entities.events.CalculateCoverageEvent;

public class CalculateCoverageEventRetrieveRoute extends BaseEventRoute<CalculateCoverageEvent> {}
