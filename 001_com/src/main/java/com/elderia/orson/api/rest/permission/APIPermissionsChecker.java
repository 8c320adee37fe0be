/*
 * Base permission hook whose check raises nothing; subclasses override it to impose rules.
 */
package com.elderia.orson.api.rest.permission;

import com.elderia.orson.common.data.dto.api.APIContext;
import com.elderia.orson.common.data.entities.Entity;

public class APIPermissionsChecker<E extends Entity> {

    public void checkPermissions(APIContext context, Entity entity){

    }

}
