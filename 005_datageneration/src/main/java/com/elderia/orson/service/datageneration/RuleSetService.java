/*
 * Entity service for RuleSet records, typed by setting RuleSet.class on the generic
 * BaseEntityService in its constructor.
 */
package com.elderia.orson.service.datageneration;

import com.elderia.orson.common.data.entities.RuleSet;
import com.elderia.orson.common.engine.service.BaseEntityService;

public class RuleSetService extends BaseEntityService<RuleSet> {

    public RuleSetService() {
        this.setEntityClass(RuleSet.class);
    }

}
