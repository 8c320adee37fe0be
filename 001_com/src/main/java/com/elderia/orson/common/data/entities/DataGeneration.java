/*
 * Stores the definition of a data generation within a project: the scenario used as template, the
 * primary source, the data views it reads in insertion order, an environment reference, and an
 * assembly lock. The lock is a plain set of fields. lockAssembly records who took it, when, and
 * for how long, and unlockAssembly clears them. Nothing in this class compares lockDateTime with
 * lockTimeout.
 */
package com.elderia.orson.common.data.entities;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.elderia.orson.common.data.dto.DataViewReference;
import com.elderia.orson.common.data.dto.EntityReference;
import com.elderia.orson.common.data.dto.PrimarySourceReference;

import java.beans.Transient;
import java.util.Date;
import java.util.LinkedHashSet;

public class DataGeneration extends ChildEntity implements ProjectChild {

    private static final long serialVersionUID = -290433963241526745L;

    private EntityReference<Scenario> template;
    private PrimarySourceReference primary;
    /**
     * Ordered set, so views keep the order they were added in and duplicates collapse according to
     * DataViewReference equality.
     */
    private LinkedHashSet<DataViewReference> dataViews = new LinkedHashSet<>();
    private EntityReference<?> environment;

    private Boolean assemblyLocked = false;
    private String lockedBy = "";
    private java.util.Date lockDateTime;
    /**
     * Starts at 15, the same value lockAssembly falls back to when its timeout text is not a valid
     * int.
     */
    private int lockTimeout = 15;

    public DataGeneration() {
    }

    public DataGeneration(String name) {
        super(name);
    }

    public DataGeneration(String id, String name) {
        super(id, name);
    }

    public DataGeneration(String id, String name, EntityReference<Project> parent) {
        super(id, name, parent);
    }

    public DataGeneration(EntityReference<Project> parent) {
        super(parent);
    }

    public DataGeneration(Project parent) {
        super(parent);
    }

    public EntityReference<Scenario> getTemplate() {
        return template;
    }

    public void setTemplate(EntityReference<Scenario> template) {
        this.template = template;
    }

    public PrimarySourceReference getPrimary() {
        return primary;
    }

    public void setPrimary(PrimarySourceReference primary) {
        this.primary = primary;
    }

    public LinkedHashSet<DataViewReference> getDataViews() {
        return dataViews;
    }

    public void setDataViews(LinkedHashSet<DataViewReference> dataViews) {
        this.dataViews = dataViews;
    }

    public EntityReference<?> getEnvironment() {
        return environment;
    }

    public void setEnvironment(EntityReference<?> environment) {
        this.environment = environment;
    }

    @Override
    @JsonIgnore @Transient
    public ProjectChild getParentChild() {
        return this;
    }

    public Boolean getAssemblyLocked() {
        return assemblyLocked;
    }

    public void setAssemblyLocked(Boolean assemblyLocked) {
        this.assemblyLocked = assemblyLocked;
    }

    public String getLockedBy() {
        return lockedBy;
    }

    public void setLockedBy(String lockedBy) {
        this.lockedBy = lockedBy;
    }

    public Date getLockDateTime() {
        return lockDateTime;
    }

    public void setLockDateTime(Date lockDateTime) {
        this.lockDateTime = lockDateTime;
    }

    public int getLockTimeout() {
        return lockTimeout;
    }

    public void setLockTimeout(int lockTimeout) {
        this.lockTimeout = lockTimeout;
    }

    /**
     * Marks the assembly locked by user at the current time. The timeout arrives as text: "30"
     * gives 30, while "abc" or null make Integer.parseInt throw NumberFormatException and fall
     * back to 15.
     */
    public void lockAssembly(String user, String timeout){
        this.lockedBy = user;
        this.lockDateTime = new Date();
        assemblyLocked = true;

        try {
            lockTimeout = Integer.parseInt(timeout);
        } catch (NumberFormatException e) {
            lockTimeout = 15;
        }
    }

    /**
     * Clears holder, time and flag, and sets lockTimeout to -1, which differs from the 15 a new
     * object starts with; the next lockAssembly sets it again.
     */
    public void unlockAssembly(){
        this.lockedBy = "";
        this.lockDateTime = null;
        this.assemblyLocked = false;
        this.lockTimeout = -1;
    }

}
