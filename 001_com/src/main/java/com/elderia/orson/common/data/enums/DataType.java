/*
 * Classifies values and classes into data types, each constant holding its Java class, its Format
 * class and the value shapes it accepts. The static getDataType overloads unwrap collections and
 * ranges before testing constants in declaration order, and getInnerDataType inspects only the
 * first list element.
 */
package com.elderia.orson.common.data.enums;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.elderia.orson.common.data.dto.BooleanFormat;
import com.elderia.orson.common.data.dto.DateFormat;
import com.elderia.orson.common.data.dto.DateRange;
import com.elderia.orson.common.data.dto.Format;
import com.elderia.orson.common.data.dto.NodeFormat;
import com.elderia.orson.common.data.dto.NumberFormat;
import com.elderia.orson.common.data.dto.NumberRange;
import com.elderia.orson.common.data.dto.Schema;
import com.elderia.orson.common.data.dto.StringFormat;
import com.elderia.orson.common.data.util.NullObject;

import java.beans.Transient;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.selnotia.baseutils.config.Describable;
import org.selnotia.baseutils.dto.Range;
import org.selnotia.baseutils.util.ClassLoadUtil;
import org.selnotia.baseutils.util.FormatUtils;

public enum DataType implements Describable {
	
	/**
	 * Declaration order matters, because both getDataType lookups return the first constant whose
	 * class fits the value.
	 */
	STRING(String.class, StringFormat.class, ValueType.VALUE, ValueType.LIST),
	NUMBER(Number.class, NumberFormat.class, ValueType.VALUE, ValueType.LIST, ValueType.RANGE),
	BOOLEAN(Boolean.class, BooleanFormat.class, ValueType.VALUE, ValueType.LIST),
	DATE(Date.class, DateFormat.class, ValueType.VALUE, ValueType.LIST, ValueType.RANGE),
	NODE(Schema.class, NodeFormat.class, ValueType.VALUE, ValueType.LIST),
	EMPTY(NullObject.class, Format.class, ValueType.VALUE);

	private Class<?> classType;
	private Class<? extends Format> formatClass = null;
	/**
	 * Each constant owns one mutable list, and the getter returns it directly, so edits to that
	 * list affect every user of the constant.
	 */
	private List<ValueType> valueTypes = new ArrayList<ValueType>();

	private DataType() {
	}
	
	private <T> DataType(final Class<T> classType) {
		this.classType = classType;
	}
	
	private <T, F extends Format<T>> DataType(final Class<T> classType, final Class<F> formatClass) {
		this.classType = classType;
		this.formatClass = formatClass;
	}
	
	/**
	 * A null or empty varargs array leaves the list empty rather than failing.
	 */
	private <T, F extends Format<T>> DataType(final Class<T> classType, final Class<F> formatClass, final ValueType... valueTypes) {
		this.classType = classType;
		this.formatClass = formatClass;
		if(valueTypes != null && valueTypes.length > 0) {
			this.valueTypes.addAll(Arrays.asList(valueTypes));
		}
	}

	public Class<?> getClassType() {
		return classType;
	}

	public Class<? extends Format> getFormatClass() {
		return formatClass;
	}

	public List<ValueType> getValueTypes() {
		return valueTypes;
	}
	
	/**
	 * For example, STRING.hasValueType(RANGE) is false, while NUMBER and DATE accept RANGE.
	 */
	@JsonIgnore
	@Transient
	public Boolean hasValueType(final ValueType valueType) {
		return valueTypes.contains(valueType);
	}

	/**
	 * Reloads the class by its canonical name through this enum's class loader and casts it to the
	 * caller's type without a check.
	 */
	@JsonIgnore
	@Transient
	public <T> Class<T> fetchClass() throws Exception{
		return (Class<T>)ClassLoadUtil.getClassType(getClassName(), getClass().getClassLoader());
	}
	
	/**
	 * Loads the format class the same way, by canonical name through this enum's class loader.
	 */
	@JsonIgnore
	public <T, F extends Format<T>> Class<F> getFormat() throws ClassNotFoundException{
		return (Class<F>)(Class<?>)ClassLoadUtil.getClassType(getFormatClass().getCanonicalName(), getClass().getClassLoader());
	}

	@Transient
	public String getClassName(){
		return classType.getCanonicalName();
	}

	@Transient
	@JsonIgnore
	public String getShortName() {
		return classType.getSimpleName();
	}

	/**
	 * Steps run in a fixed order: null gives EMPTY, a collection defers to its first element, a
	 * range defers to its bound, and any other value goes to the isInstance scan. For example, an
	 * Integer 5 gives NUMBER, because Integer is a Number.
	 */
	public static <T> DataType getDataType(final T value) throws ClassNotFoundException{
		if(value == null){
			return DataType.EMPTY;
		}
		if(value != null && FormatUtils.isCollection(value)){
			return getInnerDataType(value);
		}
		if(ValueType.getValueType(value).equals(ValueType.RANGE)) {
			// Copies the value into a Range so the minimum can be tested, falling back to the
			// maximum when the minimum is not valid.
			final Range<T> range = ClassLoadUtil.copy(value, new Range<T>());
			return FormatUtils.isValid(range.getMinValue()) ? getDataType(range.getMinValue()) : getDataType(range.getMaxValue());
		}
		for (DataType dataType : values()) {			
			if(dataType.getClassType().isInstance(value)){
				return dataType;
			}
		}
		// Reached for any value that is not a String, Number, Boolean, Date, Schema or NullObject.
		throw new ClassNotFoundException("Not a valid DataType: "+value);
	}
	
	/**
	 * Range classes are checked first and map to the type of their bounds; the scan then accepts
	 * any subclass, so Integer.class gives NUMBER.
	 */
	public static <T> DataType getDataType(final Class<T> valueClass) throws ClassNotFoundException{
		if(valueClass != null && NumberRange.class.isAssignableFrom(valueClass)){
			return NUMBER;
		}
		if(valueClass != null && DateRange.class.isAssignableFrom(valueClass)){
			return DATE;
		}
		for (DataType dataType : values()) {			
			if(dataType.getClassType().isAssignableFrom(valueClass) || dataType.getClassType().equals(valueClass)){
				return dataType;
			}
		}
		throw new ClassNotFoundException("Not a valid DataType: "+valueClass);
	}
	
	/**
	 * Changes the class for this constant across the whole application, not just for one caller.
	 */
	@JsonIgnore
	@Transient
	public <T> void setClassType(final Class<T> classType) {
		this.classType = classType;
	}
	
	/**
	 * Only the first element decides the result: ["a", 1] gives STRING. An empty list or a null
	 * first element gives EMPTY, and a nested list such as [[1]] throws.
	 */
	public static <T> DataType getInnerDataType(final T value) throws ClassNotFoundException {
		if(FormatUtils.isCollection(value)){
			final List<?> list = ClassLoadUtil.bindObject(value, List.class);
			if(list == null || list.isEmpty()) {
				return EMPTY;
			}
			final Object object = list.iterator().next();
			if(object == null) {
				return EMPTY;
			}
			if (!FormatUtils.isCollection(object)) {
				return getDataType(object);
			}
		}
		throw new ClassNotFoundException("Not a valid inner DataType: "+value);
	}

}
