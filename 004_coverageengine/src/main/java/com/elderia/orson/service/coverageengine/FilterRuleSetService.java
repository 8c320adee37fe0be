/*
 * Binds the generic entity service to FilterRuleSet entities by registering FilterRuleSet.class as
 * its entity class.
 */
package com.elderia.orson.service.coverageengine;

import com.elderia.orson.common.data.entities.FilterRuleSet;
import com.elderia.orson.common.engine.service.BaseEntityService;

public class FilterRuleSetService extends BaseEntityService<FilterRuleSet> {

    public FilterRuleSetService() {
        setEntityClass(FilterRuleSet.class);
    }
}
