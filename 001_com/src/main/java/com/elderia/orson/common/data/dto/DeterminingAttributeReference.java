/*
 * References a DeterminingAttribute and keeps its alias, determining type and data type alongside
 * it. The object constructors copy type, data type and class name from the attribute. A bare
 * reference starts with type VALUE and data type EMPTY.
 */
package com.elderia.orson.common.data.dto;

import com.elderia.orson.common.data.entities.DeterminingAttribute;
import com.elderia.orson.common.data.enums.DataType;
import com.elderia.orson.common.data.enums.DeterminingType;

public class DeterminingAttributeReference<T> extends EntityReference<DeterminingAttribute<T>> {

	private String alias;
	private DeterminingType type;
	private DataType dataType;
	
	
	public DeterminingAttributeReference() {
		super();
		this.type = DeterminingType.VALUE;
		this.dataType = DataType.EMPTY;
	}
	
	public <D extends DeterminingAttribute<T>> DeterminingAttributeReference(D object) {
		super(object);
		this.alias = object.getName();
		this.type = object.getType();
		this.dataType = object.getDataType();
		setClassName(object.getClassType().getClassName());
	}

	public <D extends DeterminingAttribute<T>> DeterminingAttributeReference(D object, String alias) {
		super(object);
		this.alias = alias;
		this.type = object.getType();
		this.dataType = object.getDataType(); 
		setClassName(object.getClassType().getClassName());
	}

	/**
	 * Falls back to the inherited name and stores it. Later name changes are then not reflected
	 * until setAlias(null) allows the fallback again.
	 */
	public String getAlias() {
		if(alias==null) {
			this.alias = getName();
		}
		return alias;
	}
	
	public void setAlias(String alias) {
		this.alias = alias;
	}

	public DeterminingType getType() {
		return type;
	}

	public void setType(DeterminingType type) {
		this.type = type;
	}

	public DataType getDataType() {
		return dataType;
	}

	public void setDataType(DataType dataType) {
		this.dataType = dataType;
	}
	
	
}
