/*
 * Extends an entity reference so it can also hold a direct DataValue or a SystemFunction, and the
 * has* checks tell callers which of these is set. The source is not stored: getSource rebuilds a
 * plain EntityReference from this object's own fields whenever an id is present, and the secondary
 * source is always null.
 */
package com.elderia.orson.common.data.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.elderia.orson.common.data.entities.Entity;
import com.elderia.orson.common.data.enums.SystemFunction;

import java.beans.Transient;

import org.selnotia.baseutils.dto.DataValue;
import org.selnotia.baseutils.util.ClassLoadUtil;
import org.selnotia.baseutils.util.FormatUtils;

public class MultiSourceReference<E extends Entity> extends EntityReference<E> implements MultiSource{
	private DataValue value;
	private SystemFunction systemFunction;

	public MultiSourceReference() {
	}
	
	public MultiSourceReference(E object) {
		super(object);
	}

	@Override
	public Boolean hasValue() {
		return this.getValue() != null;
	}

	@Override
	public Boolean hasSystemFunction() {
		return getSystemFunction() != null;
	}

	@Override
	public Boolean hasSource() {
		return getSource() != null && FormatUtils.isValid(getSource().getId());
	}
	
	@Override
	public Boolean hasSecondarySource(){
		// getSecondarySource always returns null, so this short-circuits to false.
		return getSecondarySource() != null && FormatUtils.isValid(FormatUtils.isValid(getSource().getId()));
	}
	
	@Override
	public <T> DataValue<T> getValue() {
		return this.value;
	}

	@Override
	public SystemFunction getSystemFunction() {
		return this.systemFunction;
	}

	@Override
	@JsonIgnore
	@Transient
	public EntityReference<E> getSource() {
		// Without an id there is nothing to point at, so no source is built; a
		// ClassNotFoundException from binding is printed and also yields null.
		if(getId() != null) {
			try {
				 return ClassLoadUtil.bindObject(this, EntityReference.class);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
				return null;
			}
		}
		return null;
	}

	@Override
	@JsonIgnore
	@Transient
	public <C extends Entity> EntityReference<C> getSecondarySource() {
		return null;
	}
	
	public void setValue(DataValue<?> value) {
		this.value = value;
	}

	public void setSystemFunction(SystemFunction systemFunction) {
		this.systemFunction = systemFunction;
	}

	
	
}
