/*
 * Builds a named map of Criteria keyed by string, with fluent put, putValue and add methods and
 * static init factories. The overloads wrap single values as Criteria and collections as
 * CriteriaList. The lookup helpers read an entry back as a list, as its value class, or as its
 * element class.
 */
package com.elderia.orson.common.data.dto;

import com.elderia.orson.common.data.enums.ComparisonOperator;

import java.util.Collection;
import java.util.Map;

import org.selnotia.baseutils.dto.BeanMap;
import org.selnotia.baseutils.util.FormatUtils;

public class CriteriaMap extends BeanMap<Criteria> {

    private String name;

    public CriteriaMap() {
    }

    public CriteriaMap(String name) {
        this.name = name;
    }

    public CriteriaMap(Map<? extends String, ? extends Criteria> m) {
        super(m);
    }

    /**
     * Rewraps the stored value and operator in a fresh CriteriaList, so any element class name on
     * the stored entry is not carried over. If get returns null for the key, dataValue is null and
     * this throws NullPointerException.
     */
    public <T> CriteriaList<T> getList(String key) {
        Criteria<Collection<T>> dataValue = super.get(key);
        return new CriteriaList<>(dataValue.getValue(), dataValue.getOperator());
    }

    /**
     * Gives null when get returns null for the key, otherwise the class DataValue reports for the
     * value.
     */
    public <T> Class<T> getValueClass(String key) {
        Criteria<T> dataValue = super.get(key);
        if (dataValue != null) {
            return dataValue.getObjectClass();
        }
        return null;
    }

    /**
     * Prefers the element class name already stored on a CriteriaList. Otherwise it builds a
     * throwaway CriteriaList from the value, which infers the class from the first element. With a
     * null or empty collection there is no first element, so the name stays null.
     */
    public <T> Class<T> getInnerClass(String key) {
        Criteria<Collection<T>> dataValue = super.get(key);
        if (dataValue instanceof CriteriaList && ((CriteriaList<T>) dataValue).getInnerClassName() != null) {
            return ((CriteriaList<T>) dataValue).getInnerClass();
        }
        CriteriaList<T> datalist = new CriteriaList<>(dataValue.getValue());
        return datalist.getInnerClass();
    }

    /**
     * Decides from the stored value through FormatUtils, not from whether the entry is a
     * CriteriaList.
     */
    public Boolean isCollection(String key) {
        return FormatUtils.isCollection(super.get(key).getValue());
    }

    /**
     * Returns this for chaining, as in map.put("a", c).putValue("b", 5, ComparisonOperator.EQUAL).
     */
    public <T> CriteriaMap put(String key, Criteria value) {
        super.put(key, value);
        return this;
    }

    public <T> CriteriaMap putValue(String key, T value, ComparisonOperator operator) {
        super.put(key, new Criteria<>(value, operator));
        return this;
    }

    /**
     * The compiler picks this overload when the value's static type is a Collection, wrapping it
     * as a CriteriaList with no element class name. A collection typed as plain Object goes to the
     * single-value form instead.
     */
    public <T> CriteriaMap putValue(String key, Collection<T> value, ComparisonOperator operator) {
        super.put(key, new CriteriaList<>(value, operator));
        return this;
    }

    public <T> CriteriaMap add(String key, T value, ComparisonOperator operator) {
        return putValue(key, value, operator);
    }

    public <T> CriteriaMap add(String key, Collection<T> value, ComparisonOperator operator) {
        return putValue(key, value, operator);
    }

    public static <T> CriteriaMap init(String key, T value, ComparisonOperator operator) {
        CriteriaMap instance = new CriteriaMap();
        instance.putValue(key, value, operator);
        return instance;
    }

    public static <T> CriteriaMap init(String key, Collection<T> value, ComparisonOperator operator) {
        CriteriaMap instance = new CriteriaMap();
        instance.putValue(key, value, operator);
        return instance;
    }
}
