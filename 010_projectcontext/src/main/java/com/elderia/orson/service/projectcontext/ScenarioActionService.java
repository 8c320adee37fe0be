/*
 * Entity service that also works on Action records; its constructor sets Action as the entity
 * class, as ActionService does.
 */
package com.elderia.orson.service.projectcontext;

import com.elderia.orson.common.data.entities.Action;
import com.elderia.orson.common.engine.service.BaseEntityService;

public class ScenarioActionService extends BaseEntityService<Action> {

    public ScenarioActionService() {
        setEntityClass(Action.class);
    }

}
