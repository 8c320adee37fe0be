/*
 * A generic ParentChild on top of BaseDTO whose getParentClass returns null unless a subclass
 * overrides it.
 */
package com.elderia.orson.common.data.entities;

import org.selnotia.baseutils.dto.BaseDTO;

public class BaseParentChild<E extends Entity> extends BaseDTO implements ParentChild<E> {

    @Override
    public Class<E> getParentClass() {
        return null;
    }

}
