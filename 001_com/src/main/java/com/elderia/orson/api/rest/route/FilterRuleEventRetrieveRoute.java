/*
 * Binds the BaseEventRoute behaviour to FilterRuleChangeEvent and adds no code.
 */
package com.elderia.orson.api.rest.route;

import com.elderia.orson.common.data.entities.events.FilterRuleChangeEvent;

public class FilterRuleEventRetrieveRoute extends BaseEventRoute<FilterRuleChangeEvent>{

}
