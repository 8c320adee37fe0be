/*
 * Binds EntityRouter to LdapConfiguration by passing LdapConfiguration.class to setEntityClass
 * when constructed.
 */
package com.elderia.orson.api.rest.gates;

import com.elderia.orson.api.rest.routing.EntityRouter;
import com.elderia.orson.common.data.entities.LdapConfiguration;

public class LdapConfigurationGate extends EntityRouter<LdapConfiguration> {

    public LdapConfigurationGate() {
        this.setEntityClass(LdapConfiguration.class);
    }
}
