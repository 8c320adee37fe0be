/*
 * Gives a DataValueSet a name, and can build one from a determining attribute's name, object class
 * and values.
 */
package com.elderia.orson.common.data.dto;

import com.elderia.orson.common.data.entities.DeterminingAttribute;

import java.util.Collection;

import org.selnotia.baseutils.dto.DataValue;

/**
 * Named set of the values of a determining attribute.
 *
 */
public class DeterminingValues<T> extends DataValueSet<T>  {
    
    
    private String name;
    
    public DeterminingValues() {
    	
    }
    
    /**
     * The Collection overload of setValues copies into a new LinkedHashSet, so each duplicate
     * collapses to its first occurrence.
     */
    public DeterminingValues(Collection<T> collection) {
        this.setValues(collection);
    }    

    public DeterminingValues(DeterminingAttribute<T> attribute) {
    	this.name = attribute.getName();
        this.setObjectClass(attribute.getClassType().getObjectClass());
        this.getValues().addAll(attribute.getValues());
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Walks the set in insertion order. With values a, b, c, getValue(1) wraps b, and an index of
     * 3 or below 0 gives null.
     */
    public DataValue<T> getValue(Integer index) {
    	int i = 0;
    	for(T value : getValues()) {
    		if(i == index) {
    			return new DataValue(value);
    		}
    		i++;
    	}
    	return null;
    }

	public DeterminingValues<T> set(T value) {
		addValue(value);
		return this;
	}
}
