/*
 * Keeps an ordered list of references to determining attributes for a project, together with a
 * coverage lock flag and who set the lock and when. The put methods insert a reference or replace
 * an equal one in place, so a reference appears only once when entries are added through them. The
 * id-based overloads build a bare attribute that carries only an id and a name, just to create the
 * reference. lockCoverageSet and unlockCoverageSet always change all three lock fields together.
 */
package com.elderia.orson.common.data.entities;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.elderia.orson.common.data.dto.DeterminingAttributeReference;
import com.elderia.orson.common.data.dto.EntityReference;

import java.beans.Transient;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DeterminingDataSet extends ChildEntity implements ProjectChild {

	private static final long serialVersionUID = -6607910099822769153L;
	private List<DeterminingAttributeReference> determiningSet = new ArrayList<>();
	/**
	 * false, "" and null together make up the unlocked state, matching what unlockCoverageSet
	 * restores.
	 */
	private Boolean coverageLocked = false;
	private String lockedBy = "";
	private Date lockedDate = null;

	public DeterminingDataSet() {
	}

	public DeterminingDataSet(String name) {
		super(name);
	}

	public DeterminingDataSet(String id, String name) {
		super(id, name);
	}

	public DeterminingDataSet(String id, String name, EntityReference<Project> parent) {
		super(id, name, parent);
	}

	public DeterminingDataSet(String name, EntityReference<Project> parent) {
		super(name, parent);
	}

	public DeterminingDataSet(EntityReference<Project> parent) {
		super(parent);
	}

	public DeterminingDataSet(Project parent) {
		super(parent);
	}

	public List<DeterminingAttributeReference> getDeterminingSet() {
		return determiningSet;
	}

	public void setDeterminingSet(List<DeterminingAttributeReference> determiningSet) {
		this.determiningSet = determiningSet;
	}

	public Boolean getCoverageLocked() {
		return coverageLocked;
	}

	public void setCoverageLocked(Boolean coverageLocked) {
		this.coverageLocked = coverageLocked;
	}

	public String getLockedBy() {
		return lockedBy;
	}

	public void setLockedBy(String lockedBy) {
		this.lockedBy = lockedBy;
	}

	public Date getLockedDate() {
		return lockedDate;
	}

	public void setLockedDate(Date lockedDate) {
		this.lockedDate = lockedDate;
	}

	public void unlockCoverageSet() {
		setLockedBy("");
		setLockedDate(null);
		setCoverageLocked(false);
	}

	/**
	 * An existing lock is not checked, so a second call replaces the holder and the time.
	 */
	public void lockCoverageSet(String user) {
		setLockedBy(user);
		setLockedDate(new Date());
		setCoverageLocked(true);
	}
	
	@JsonIgnore
	@Transient
	public <T> void putDeterminingAttribute(DeterminingAttributeReference<T> determiningAttribute) {
		// What counts as the same attribute depends on DeterminingAttributeReference.equals. A
		// match is replaced at its position, so the list order is kept.
		int index = determiningSet.indexOf(determiningAttribute);
		if (index != -1) {
			determiningSet.set(index, determiningAttribute);
		} else {
			determiningSet.add(determiningAttribute);
		}
	}

	@JsonIgnore
	@Transient
	public <T, DA extends DeterminingAttribute<T>> void putDeterminingAttribute(DA determiningAttribute) {
		// The reference's name is copied from the attribute's current name.
		putDeterminingAttribute(new DeterminingAttributeReference(determiningAttribute, determiningAttribute.getName()));
	}

	@JsonIgnore
	@Transient
	public void putDeterminingAttribute(String determiningAttributeId) {
		putDeterminingAttribute(determiningAttributeId, null);
	}

	@JsonIgnore
	@Transient
	public void putDeterminingAttribute(String determiningAttributeId, String name) {
		// A throwaway attribute used only to carry the id and name into the reference; the
		// one-argument overload passes a null name.
		DeterminingAttribute<?> detAttr = new DeterminingAttribute<>();
		detAttr.setId(determiningAttributeId);
		detAttr.setName(name);
		putDeterminingAttribute(new DeterminingAttributeReference(detAttr, detAttr.getName()));
	}

	@JsonIgnore
	@Transient
	public Class<DeterminingDataSet> getEntityClass() {
		return DeterminingDataSet.class;
	}

	@JsonIgnore
	@Transient
	public <T> void removeDeterminingAttribute(DeterminingAttributeReference<T> determiningAttribute) {
		if (determiningSet.contains(determiningAttribute)) {
			// List.remove(Object) removes only the first equal entry.
			determiningSet.remove(determiningAttribute);
		}
	}

	@Override
	@JsonIgnore
	@Transient
	public ProjectChild getParentChild() {
		return this;
	}
}
