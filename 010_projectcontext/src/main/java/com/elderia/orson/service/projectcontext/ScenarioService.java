/*
 * Entity service for Scenario records; the entity class is set in the constructor, so every
 * instance has it before use.
 */
package com.elderia.orson.service.projectcontext;

import com.elderia.orson.common.data.entities.Scenario;
import com.elderia.orson.common.engine.service.BaseEntityService;

public class ScenarioService extends BaseEntityService<Scenario> {

    public ScenarioService() {
        setEntityClass(Scenario.class);
    }

}
