/*
 * Reports a wrong entity name or version, for example "Wrong DataView name/version", with code
 * ENT_EX.
 */
package com.elderia.orson.common.data.exception;

import com.elderia.orson.common.data.entities.Entity;

public class EntityException extends ProcessingException {

    public <E extends Entity> EntityException(Class<E> entityClass) {
        super("Wrong " + entityClass.getSimpleName() + " name/version");
        setCode("ENT_EX");
    }
}
