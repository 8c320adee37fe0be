/*
 * Ties the generic entity router to the TagLink entity by setting its class at construction.
 */
package com.elderia.orson.api.rest.gates;

import com.elderia.orson.api.rest.routing.EntityRouter;
import com.elderia.orson.common.data.entities.TagLink;

public class TagLinkGate extends EntityRouter<TagLink> {
    public TagLinkGate() {
        super.setEntityClass(TagLink.class);
    }
}
