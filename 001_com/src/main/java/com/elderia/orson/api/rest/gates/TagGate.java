/*
 * Binds EntityRouter to Tag by passing Tag.class to setEntityClass when constructed.
 */
package com.elderia.orson.api.rest.gates;

import com.elderia.orson.api.rest.routing.EntityRouter;
import com.elderia.orson.common.data.entities.Tag;

public class TagGate extends EntityRouter<Tag> {

    public TagGate() {
        this.setEntityClass(Tag.class);
    }
}
