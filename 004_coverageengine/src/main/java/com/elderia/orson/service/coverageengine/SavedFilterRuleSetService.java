/*
 * Binds the generic entity service to SavedFilterRuleSet entities by registering
 * SavedFilterRuleSet.class as its entity class on construction.
 */
package com.elderia.orson.service.coverageengine;

import com.elderia.orson.common.data.entities.SavedFilterRuleSet;
import com.elderia.orson.common.engine.service.BaseEntityService;

public class SavedFilterRuleSetService extends BaseEntityService<SavedFilterRuleSet> {

    public SavedFilterRuleSetService() {
        setEntityClass(SavedFilterRuleSet.class);
    }
}
