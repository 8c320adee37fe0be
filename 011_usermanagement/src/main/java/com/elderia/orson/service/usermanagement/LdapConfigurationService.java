/*
 * Entity service for LdapConfiguration records; its constructor binds the generic base service to
 * that entity class.
 */
package com.elderia.orson.service.usermanagement;

import com.elderia.orson.common.data.entities.LdapConfiguration;
import com.elderia.orson.common.engine.service.BaseEntityService;

public class LdapConfigurationService extends BaseEntityService<LdapConfiguration> {

    public LdapConfigurationService() {
        setEntityClass(LdapConfiguration.class);
    }

}
