/*
 * Specializes Criteria for collection values. The constructors without an operator argument
 * default it to IN. Several constructors record the element class by canonical name so
 * getInnerClass can resolve it later through ClassLoadUtil.
 */
package com.elderia.orson.common.data.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.elderia.orson.common.data.enums.ComparisonOperator;

import java.beans.Transient;
import java.util.Collection;

import org.selnotia.baseutils.util.ClassLoadUtil;

public class CriteriaList<T> extends Criteria<Collection<T>> {

    private Boolean collection = Boolean.TRUE;
    private String innerClassName;
    private ComparisonOperator operator = ComparisonOperator.IN;

    public CriteriaList() {
        super(ComparisonOperator.IN);
    }

    public CriteriaList(ComparisonOperator operator) {
        super(operator);
    }

    /**
     * Infers the element class from the first element only; for example, a list of two Strings
     * gives java.lang.String. For a null or empty collection innerClassName stays null.
     */
    public CriteriaList(Collection<T> value) {
        super(value, ComparisonOperator.IN);
        if (value != null && !value.isEmpty()) {
            innerClassName = value.iterator().next().getClass().getCanonicalName();
        }
    }

    /**
     * Unlike the class-taking constructors, this one records no element class name.
     */
    public CriteriaList(Collection<T> value, ComparisonOperator operator) {
        super(value, operator);
    }

    public CriteriaList(Collection<T> value, Class<T> valueClass) {
        super(value, ComparisonOperator.IN);
        innerClassName = valueClass.getCanonicalName();
    }

    public CriteriaList(Collection<T> value, Class<T> valueClass, ComparisonOperator operator) {
        super(value, operator);
        innerClassName = valueClass.getCanonicalName();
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

    /**
     * Resolves the stored name through this object's class loader on every call. A
     * ClassNotFoundException has its stack trace printed and yields null. JsonIgnore and Transient
     * keep this derived Class out of JSON and bean-property handling.
     */
    @JsonIgnore
    @Transient
    public Class<T> getInnerClass() {
        try {
            return ClassLoadUtil.getClassType(innerClassName, getClass().getClassLoader());
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
}
