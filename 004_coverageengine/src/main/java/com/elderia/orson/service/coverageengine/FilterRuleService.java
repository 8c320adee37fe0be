/*
 * Binds the generic entity service to FilterRule entities by registering FilterRule.class as its
 * entity class.
 */
package com.elderia.orson.service.coverageengine;

import com.elderia.orson.common.data.entities.FilterRule;
import com.elderia.orson.common.engine.service.BaseEntityService;

public class FilterRuleService extends BaseEntityService<FilterRule> {

    public FilterRuleService() {
        setEntityClass(FilterRule.class);
    }
}
