/*
 * Binds EntityRouter to SavedFilterRuleSet by passing SavedFilterRuleSet.class to setEntityClass
 * when constructed.
 */
package com.elderia.orson.api.rest.gates;

import com.elderia.orson.api.rest.routing.EntityRouter;
import com.elderia.orson.common.data.entities.SavedFilterRuleSet;

public class SavedFilterRuleSetGate extends EntityRouter<SavedFilterRuleSet> {

    public SavedFilterRuleSetGate() {
        this.setEntityClass(SavedFilterRuleSet.class);
    }
}
