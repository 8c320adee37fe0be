/*
 * Keeps an attribute's values as a LinkedHashSet, in insertion order with duplicates dropped.
 */
package com.elderia.orson.common.data.dto;

import com.fasterxml.jackson.annotation.JsonSetter;

import java.util.Collection;
import java.util.LinkedHashSet;

/**
 * Wrapper for the LinkedHashSet used to hold the values of an Attribute.
 *
 */
public class DataValueSet<T> extends ValueCollection<T> {

	private LinkedHashSet<T> values;

	public DataValueSet() {
    	values = new LinkedHashSet<T>();
    }

    /**
     * Keeps the caller's set itself, while both setValues overloads copy it.
     */
    public DataValueSet(LinkedHashSet<T> values) {
        this.values = values;
    }

    @Override
    public LinkedHashSet<T> getValues() {
        return values;
    }

	public void setValues(LinkedHashSet<T> values) {
		this.values = new LinkedHashSet<>(values);
	}

	@Override
	@JsonSetter
	public void setValues(Collection<T> valueSet) {
		this.values = new LinkedHashSet<>(valueSet);
	}

	/**
	 * Adding a value that is already present leaves the set unchanged.
	 */
	@Override
	protected void putValue(T value) {
		values.add(value);
	}
}
