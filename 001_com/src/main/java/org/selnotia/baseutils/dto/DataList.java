/*
 * A DataValue whose payload is a collection. It also records the canonical name of the element
 * type, so the element class can be resolved later through ClassLoadUtil.
 */
package org.selnotia.baseutils.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.beans.Transient;
import java.util.Collection;

import org.selnotia.baseutils.util.ClassLoadUtil;

public class DataList<T> extends DataValue<Collection<T>> {
    /**
     * Has no setter and starts as TRUE, so serialized data always marks this value as a
     * collection.
     */
    private Boolean collection = Boolean.TRUE;
    private String innerClassName;

    public DataList() {
        super();
    }

    /**
     * Takes the element type from the first element only: a list starting with a String records
     * java.lang.String, while an empty collection or a null first element leaves innerClassName
     * null.
     */
    public DataList(Collection<T> value) {
        super(value);
        if (value != null && !value.isEmpty()) {
            T val = value.iterator().next();
            this.innerClassName = val == null ? null : val.getClass().getCanonicalName();
        }
    }

    public DataList(Collection<T> value, Class<T> valueClass) {
        super(value);
        this.innerClassName = valueClass.getCanonicalName();
    }

    public Boolean isCollection() {
        return collection;
    }

    public String getInnerClassName() {
        return innerClassName;
    }

    public void setInnerClassName(String innerClassName) {
        this.innerClassName = innerClassName;
    }


    @Transient
    @JsonIgnore
    public Class<T> getInnerClass() {
        // A name that cannot be resolved prints the stack trace and returns null.
        try {
            return ClassLoadUtil.getClassType(innerClassName);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }



}
