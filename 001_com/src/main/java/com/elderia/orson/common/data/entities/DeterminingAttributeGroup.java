/*
 * Specialises DeterminingAttribute so that its values are references to other determining
 * attributes, and each constructor marks the type as GROUP. When values are added, the class name
 * and data type are taken from the first reference's own getClassName and getDataType rather than
 * looked up from the value object. Each setDataClass override here only records classType and
 * never looks up a DataType.
 */
package com.elderia.orson.common.data.entities;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.elderia.orson.common.data.dto.DeterminingAttributeReference;
import com.elderia.orson.common.data.dto.EntityReference;
import com.elderia.orson.common.data.enums.DeterminingType;

import java.beans.Transient;
import java.util.Arrays;
import java.util.List;

import org.selnotia.baseutils.dto.DataClass;
import org.selnotia.baseutils.util.FormatUtils;

public class DeterminingAttributeGroup<T> extends DeterminingAttribute<DeterminingAttributeReference<T>> {

	public DeterminingAttributeGroup() {
		// Set after the parent constructor finishes, which leaves the parent's VALUE default in
		// place.
		setType(DeterminingType.GROUP);
	}

	public DeterminingAttributeGroup(String name) {
		super(name);
		setType(DeterminingType.GROUP);
	}

	public DeterminingAttributeGroup(String id, String name) {
		super(id, name);
		setType(DeterminingType.GROUP);
	}

	public DeterminingAttributeGroup(String name, EntityReference<Project> parent) {
		super(name, parent);
		setType(DeterminingType.GROUP);
	}

	public DeterminingAttributeGroup(String id, String name, EntityReference<Project> parent) {
		super(id, name, parent);
		setType(DeterminingType.GROUP);
	}

	public DeterminingAttributeGroup(EntityReference<Project> parent) {
		super(parent);
		setType(DeterminingType.GROUP);
	}

	public DeterminingAttributeGroup(Project parent) {
		super(parent);
		setType(DeterminingType.GROUP);
	}

	/**
	 * The parent constructor calls the addValues override below before this line runs, so the
	 * GROUP type is set only after the values are in.
	 */
	public DeterminingAttributeGroup(String name, DeterminingAttributeReference<T>[] values) {
		super(name, values);
		setType(DeterminingType.GROUP);
	}
	
	@Override
	public void addValues(@SuppressWarnings("unchecked") DeterminingAttributeReference<T>... values) {
		if (FormatUtils.isValid(values) && values.length > 0) {
			// This resolves to the String override below, which does not touch dataType, so the
			// next line sets the data type explicitly from the same first reference.
			setDataClass(values[0].getClassName());
			setDataType(values[0].getDataType());
			this.values.addAll(Arrays.asList(values));
		}
	}
	
	@Override
	public void addValues(List<DeterminingAttributeReference<T>> values) {
		if (FormatUtils.isValid(values) && !values.isEmpty()) {
			setDataClass(values.get(0).getClassName());
			// Same element as get(0) in the line above; later references do not affect the data
			// type.
			setDataType(values.iterator().next().getDataType());
			this.values.addAll(values);
		}
	}
	
	@Override
	protected @JsonIgnore @Transient void setDataClass(DeterminingAttributeReference<T> value) {
		if (FormatUtils.isValid(value)) {
			// Records the reference object's own class name. The parent's setValues dispatches
			// here, so a set replaced through setValues gets this name, while addValues uses the
			// name the reference reports.
			setClassType(new DataClass<>(value.getClass().getCanonicalName()));
		}
	}
	
	@Override
	protected @JsonIgnore @Transient void setDataClass(Class<DeterminingAttributeReference<T>> valueClass) {
		if (FormatUtils.isValid(valueClass)) {
			setClassType(new DataClass<>(valueClass.getCanonicalName()));
		}
	}
	
	@Override
	protected @JsonIgnore @Transient void setDataClass(String valueClassName) {
		if (FormatUtils.isValid(valueClassName)) {
			setClassType(new DataClass<>(valueClassName));
		}
	}
}
