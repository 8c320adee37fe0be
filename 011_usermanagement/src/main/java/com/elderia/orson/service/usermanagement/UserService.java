/*
 * Entity service for User records; its constructor binds the generic base service to the User
 * class.
 */
package com.elderia.orson.service.usermanagement;

import com.elderia.orson.common.data.entities.User;
import com.elderia.orson.common.engine.service.BaseEntityService;

public class UserService extends BaseEntityService<User> {
    
    public UserService() {
        setEntityClass(User.class);        
    }    
    
    
}
