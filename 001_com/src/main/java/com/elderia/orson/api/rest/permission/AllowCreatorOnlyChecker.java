/*
 * Rejects an operation with a RuntimeException unless the context user is the entity's creator,
 * after running the base check.
 */
package com.elderia.orson.api.rest.permission;

import com.elderia.orson.common.data.dto.api.APIContext;
import com.elderia.orson.common.data.entities.Entity;

public class AllowCreatorOnlyChecker<E extends Entity> extends APIPermissionsChecker<E> {

    @Override
    public void checkPermissions(APIContext context, Entity entity) {
        super.checkPermissions(context, entity);
        // The comparison ignores case. equalsIgnoreCase returns false for a null argument, so an
        // entity with no creator is always rejected.
        if(!context.getUser().equalsIgnoreCase(entity.getCreatedBy())){
            throw new RuntimeException("Only the user who have created entity can perform this operation.");
        }
    }
}
