/*
 * Ties the generic entity router to the User entity by setting its class at construction.
 */
package com.elderia.orson.api.rest.gates;

import com.elderia.orson.api.rest.routing.EntityRouter;
import com.elderia.orson.common.data.entities.User;

public class UserGate extends EntityRouter<User> {
    public UserGate() {
        super.setEntityClass(User.class);
    }
}
