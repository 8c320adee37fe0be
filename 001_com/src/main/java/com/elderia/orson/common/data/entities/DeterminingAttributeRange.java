/*
 * Specialises DeterminingAttribute for DataRange values, and each constructor sets the type to
 * RANGE. Adding ranges records the element class name reported by the first range. That name goes
 * through the parent's setDataClass(String), so the DataType is also derived from it. addRange
 * wraps a minimum and maximum into one DataRange and adds it.
 */
package com.elderia.orson.common.data.entities;

import com.elderia.orson.common.data.dto.EntityReference;
import com.elderia.orson.common.data.enums.DeterminingType;

import java.util.Arrays;
import java.util.List;

import org.selnotia.baseutils.dto.DataRange;
import org.selnotia.baseutils.util.FormatUtils;

public class DeterminingAttributeRange<T> extends DeterminingAttribute<DataRange<T>> {

	public DeterminingAttributeRange() {
		setType(DeterminingType.RANGE);
	}

	public DeterminingAttributeRange(String name) {
		super(name);
		setType(DeterminingType.RANGE);
	}

	public DeterminingAttributeRange(String id, String name) {
		super(id, name);
		setType(DeterminingType.RANGE);
	}

	public DeterminingAttributeRange(String name, EntityReference<Project> parent) {
		super(name, parent);
		setType(DeterminingType.RANGE);
	}

	public DeterminingAttributeRange(String id, String name, EntityReference<Project> parent) {
		super(id, name, parent);
		setType(DeterminingType.RANGE);
	}

	public DeterminingAttributeRange(EntityReference<Project> parent) {
		super(parent);
		setType(DeterminingType.RANGE);
	}

	public DeterminingAttributeRange(Project parent) {
		super(parent);
		setType(DeterminingType.RANGE);
	}

	@SafeVarargs
	public DeterminingAttributeRange(String name, DataRange<T>... values) {
		// The parent constructor already runs the addValues override below; RANGE is set only
		// afterwards.
		super(name, values);
		setType(DeterminingType.RANGE);
	}
	
	@Override
	public void addValues(@SuppressWarnings("unchecked") DataRange<T>... values) {
		if (FormatUtils.isValid(values) && values.length > 0) {
			// Uses the class name the range reports rather than DataRange's own class, so
			// classType and dataType follow the bounds' type.
			setDataClass(values[0].getClassName());
			this.values.addAll(Arrays.asList(values));
		}
	}
	
	@Override
	public void addValues(List<DataRange<T>> values) {
		if (FormatUtils.isValid(values) && !values.isEmpty()) {
			setDataClass(values.get(0).getClassName());
			this.values.addAll(values);
		}
	}
	
	public void addRange(T minValue, T maxValue) {
		// Neither the order of the bounds nor null bounds are checked here.
		addValues(new DataRange<T>(minValue, maxValue));
	}
	
}
