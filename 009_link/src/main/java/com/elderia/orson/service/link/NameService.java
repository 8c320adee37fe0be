/*
 * Entity service for Name; the constructor sets Name.class as the entity class on
 * BaseEntityService.
 */
package com.elderia.orson.service.link;

import com.elderia.orson.common.data.entities.Name;
import com.elderia.orson.common.engine.service.BaseEntityService;

public class NameService extends BaseEntityService<Name> {

    public NameService() {
        this.setEntityClass(Name.class);
    }

}
