/*
 * Base type for data objects. Conversion to another DTO type, comparison and JSON rendering are
 * delegated to ClassLoadUtil, and conversion to a map is delegated to DynaMap.
 */
package org.selnotia.baseutils.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.beans.Transient;
import java.io.Serializable;

import org.selnotia.baseutils.util.ClassLoadUtil;

public class DTO implements Serializable {

    /**
     * Returns null at this level. The annotations keep this accessor out of bean and Jackson
     * serialization.
     */
    @Transient
    @JsonIgnore
    public <C extends BaseDTO> C getTypeObject() {
        return null;
    }

    @Transient
    @JsonIgnore
    public <C extends BaseDTO> C getTypeObject(Class<C> classType) throws ClassNotFoundException {
        return ClassLoadUtil.bindObject(this, classType);
    }

    /**
     * The result is whatever ClassLoadUtil.compare decides for this object and the other.
     */
    public <C extends BaseDTO> Boolean compare(C other) {
        return ClassLoadUtil.compare(this, other);
    }

    @Override
    public String toString() {
        return ClassLoadUtil.toJsonString(this);
    }

    public DynaMap toMap() {
        return new DynaMap(this);
    }


}
