/*
 * Keeps an attribute's values as an ArrayList, in insertion order and with duplicates allowed.
 */
package com.elderia.orson.common.data.dto;

import com.elderia.orson.common.data.enums.DataType;
import com.fasterxml.jackson.annotation.JsonSetter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Wrapper for the ArrayList used to hold the values of an Attribute.
 *
 */
public class DataValueList<T> extends ValueCollection<T> {

	private List<T> values = new ArrayList<T>();

	public DataValueList() {
    }
    
    /**
     * Keeps the caller's list itself, so outside changes show through. Both setValues overloads
     * copy into a new list instead.
     */
    public DataValueList(List<T> values) {
        this.values = values;
    }

    /**
     * Copies the data type and appends the other list's values to this instance's own list, so the
     * two share no storage.
     */
    public DataValueList(DataValueList<T> valueList) {
    	setDataType(valueList.getDataType());
    	getValues().addAll(valueList.getValues());
    }

    @Override
    public void setDataType(DataType dataType) {
		this.dataType = dataType;
	}

    @Override
    public List<T> getValues() {
        return values;
    }

	public void setValues(List<T> values) {
		this.values = new ArrayList<>(values);
	}

	@Override
	@JsonSetter
	public void setValues(Collection<T> values) {
		this.values = new ArrayList<>(values);
	}

	@Override
	protected void putValue(T value) {
		values.add(value);
	}
}
