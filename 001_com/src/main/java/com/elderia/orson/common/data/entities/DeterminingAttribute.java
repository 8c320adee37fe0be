/*
 * Holds an ordered, duplicate-free set of values of one type for a project, together with string
 * maps for criteria and value priorities and a reference to a data block source. Adding values
 * records the runtime class of the first value as classType and derives a DataType from it. A
 * failed DataType lookup is logged, and dataType keeps its earlier value. Subclasses reuse the
 * value set with other element types and override how the class is recorded. clone copies bean
 * properties reflectively, then gives the copy its own collections.
 */
package com.elderia.orson.common.data.entities;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.elderia.orson.common.data.dto.DataBlockAttributeReference;
import com.elderia.orson.common.data.dto.EntityReference;
import com.elderia.orson.common.data.enums.DataType;
import com.elderia.orson.common.data.enums.DeterminingType;

import java.beans.Transient;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.beanutils.BeanUtils;
import org.selnotia.baseutils.dto.DataClass;
import org.selnotia.baseutils.util.ClassLoadUtil;
import org.selnotia.baseutils.util.FormatUtils;
import org.selnotia.baseutils.util.InternalLogger;

public class DeterminingAttribute<T> extends ChildEntity implements ProjectChild {

	private static final long serialVersionUID = -7305972648560601685L;

	/**
	 * LinkedHashSet keeps insertion order and drops values that are equal by equals/hashCode.
	 */
	protected LinkedHashSet<T> values = new LinkedHashSet<>();
	// grouping logic: filterProperty: groupingProperty
	private LinkedHashMap<String, String> criteria = new LinkedHashMap<>();
	private LinkedHashMap<String, String> valuesPriority = new LinkedHashMap<>();
	private LinkedHashMap<String, String> valuesPriorityCache = new LinkedHashMap<>();
	private DataBlockAttributeReference source;
	protected DataClass<T> classType;
	/**
	 * Stays EMPTY until setDataClass succeeds in finding a DataType.
	 */
	protected DataType dataType = DataType.EMPTY;
	/**
	 * VALUE by default; the group and range subclasses overwrite it in their constructors.
	 */
	protected DeterminingType type = DeterminingType.VALUE;

	public DeterminingAttribute() {
	}

	public DeterminingAttribute(String name) {
		this.setName(name);
	}

	public DeterminingAttribute(String id, String name) {
		super(id, name);
	}

	public DeterminingAttribute(String name, EntityReference<Project> parent) {
		super(name, parent);
	}

	public DeterminingAttribute(String id, String name, EntityReference<Project> parent) {
		super(id, name, parent);
	}

	public DeterminingAttribute(EntityReference<Project> parent) {
		super(parent);
	}

	public DeterminingAttribute(Project parent) {
		super(parent);
	}

	/**
	 * The field initializers have already run, so the set exists before addValues is called.
	 * Because addValues is overridable, a subclass's version runs here.
	 */
	public DeterminingAttribute(String name, @SuppressWarnings("unchecked") T... values) {
		this.setName(name);
		addValues(values);
	}

	@JsonIgnore
	@Transient
	public void addValues(@SuppressWarnings("unchecked") T... values) {
		// Only the first element decides classType and dataType; later elements are added without
		// a type check. Each call overwrites classType from its own first element, and an empty or
		// invalid array changes nothing.
		if (FormatUtils.isValid(values) && values.length > 0) {
			setDataClass(values[0]);
			this.values.addAll(Arrays.asList(values));
		}
	}

	@JsonIgnore
	@Transient
	public void addValues(List<T> values) {
		if (FormatUtils.isValid(values) && !values.isEmpty()) {
			setDataClass(values.get(0));
			this.values.addAll(values);
		}
	}

	@JsonIgnore
	@Transient
	protected void setDataClass(T value) {
		if (FormatUtils.isValid(value)) {
			// Uses the runtime class, e.g. an Integer value 5 gives "java.lang.Integer".
			setClassType(new DataClass<>(value.getClass().getCanonicalName()));
			// classType is already set at this point, so if the lookup throws, classType and
			// dataType can describe different types.
			try {
				this.setDataType(DataType.getDataType(value));
			} catch (Exception e) {
				InternalLogger.log(this.getClass(), "ERROR no suitable DataType for " + value, e);
			}
		}
	}

	@JsonIgnore
	@Transient
	protected void setDataClass(Class<T> valueClass) {
		if (FormatUtils.isValid(valueClass)) {
			setClassType(new DataClass<>(valueClass.getCanonicalName()));
			try {
				this.setDataType(DataType.getDataType(valueClass));
			} catch (Exception e) {
				InternalLogger.log(this.getClass(), "ERROR no suitable DataType for " + valueClass, e);
			}
		}
	}

	@JsonIgnore
	@Transient
	protected void setDataClass(String valueClassName) {
		if (FormatUtils.isValid(valueClassName)) {
			setClassType(new DataClass<>(valueClassName));
			try {
				// The name is resolved to a class first; a name that cannot be resolved ends up in
				// the catch and is only logged.
				this.setDataType(DataType.getDataType(ClassLoadUtil.getClassType(valueClassName)));
			} catch (Exception e) {
				InternalLogger.log(this.getClass(), "ERROR no suitable DataType for " + valueClassName, e);
			}
		}
	}

	public void setValues(LinkedHashSet<T> values) {
		// An empty or invalid set is ignored, so this cannot clear the values. Otherwise the
		// caller's own set object becomes the field.
		if (FormatUtils.isValid(values) && !values.isEmpty()) {
			setDataClass(values.iterator().next());
			this.values = values;
		}
	}

	public LinkedHashSet<T> getValues() {
		return values;
	}

	public DataClass<T> getClassType() {
		return classType;
	}

	public void setClassType(DataClass<T> classType) {
		this.classType = classType;
	}

	public DataType getDataType() {
		return dataType;
	}

	public void setDataType(DataType dataType) {
		this.dataType = dataType;
	}

	public DeterminingType getType() {
		return type;
	}

	public void setType(DeterminingType type) {
		this.type = type;
	}

	public DataBlockAttributeReference getSource() {
		return source;
	}

	public void setSource(DataBlockAttributeReference source) {
		this.source = source;
	}

	@JsonIgnore
	@Transient
	public void putSource(DataBlock dataBlock) {
		this.source = new DataBlockAttributeReference<>(dataBlock);
	}

	@JsonIgnore
	@Transient
	public Boolean hasReferences() {
		return false;
	}

	@JsonIgnore
	@Transient
	public Class<T> getDataClass() throws ClassNotFoundException {
		// classType has no initial value, so this fails with a NullPointerException until a value
		// or class has been recorded.
		return this.classType.getObjectClass();
	}

	@Override
	@JsonIgnore
	@Transient
	public ProjectChild getParentChild() {
		return this;
	}

	public LinkedHashMap<String, String> getCriteria() {
		return this.criteria;
	}

	public void setCriteria(LinkedHashMap<String, String> criteria) {
		this.criteria = criteria;
	}

	public LinkedHashMap<String, String> getValuesPriority() {
		return valuesPriority;
	}

	public void setValuesPriority(LinkedHashMap<String, String> valuesPriority) {
		this.valuesPriority = valuesPriority;
	}

	public LinkedHashMap<String, String> getValuesPriorityCache() {
		return valuesPriorityCache;
	}

	public void setValuesPriorityCache(LinkedHashMap<String, String> valuesPriorityCache) {
		this.valuesPriorityCache = valuesPriorityCache;
	}

	@Override
	@JsonIgnore
	@Transient
	public Entity clone(String suffix, Class<? extends Entity> cls)
			throws InvocationTargetException, IllegalAccessException, InstantiationException {
		// cls must have an accessible no-argument constructor.
		Entity newEntity = cls.newInstance();
		BeanUtils.copyProperties(newEntity, this);
		// The id is cleared so the copy is not tied to the source entity's identity.
		newEntity.setId(null);
		// cls may be any Entity subclass, so the collections are re-created only when the copy is
		// a DeterminingAttribute.
		if (newEntity instanceof DeterminingAttribute) {
			@SuppressWarnings("unchecked")
			DeterminingAttribute<T> copy = (DeterminingAttribute<T>) newEntity;
			// New collections with the same elements, so adding to or removing from the copy's
			// sets and maps leaves the source untouched. The elements themselves are shared.
			copy.values = copy.values == null ? null : new LinkedHashSet<>(copy.values);
			copy.criteria = copy.criteria == null ? null : new LinkedHashMap<>(copy.criteria);
			copy.valuesPriority = copy.valuesPriority == null ? null : new LinkedHashMap<>(copy.valuesPriority);
			copy.valuesPriorityCache = copy.valuesPriorityCache == null ? null
					: new LinkedHashMap<>(copy.valuesPriorityCache);
		}
		return newEntity;
	}

	@JsonIgnore
	@Transient
	public boolean hasCriteria() {
		// Only the map's values (the grouping properties) are tested, not its keys. A null map
		// gives false.
		return this.criteria != null && this.criteria.values().stream().anyMatch(FormatUtils::isValid);
	}

	@JsonIgnore
	@Transient
	public Set<Map.Entry<String, String>> getGroupings() {
		// Keeps only entries whose key and value are both valid. Collectors.toSet does not keep
		// the LinkedHashMap's order.
		return this.criteria == null ? Collections.emptySet() : this.criteria.entrySet().stream()
				.filter(e -> FormatUtils.isValid(e.getKey()) && FormatUtils.isValid(e.getValue()))
				.collect(Collectors.toSet());
	}
}
