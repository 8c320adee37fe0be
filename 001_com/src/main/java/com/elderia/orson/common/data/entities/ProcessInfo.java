/*
 * Records one background run inside a project: a free-form context map, a running state, the
 * entity class and process type it works on, a task id and start and end times stored as Long
 * values. The constructors only pass name, id and parent on to SubChildEntity, so each new
 * instance starts with a random unique key. putUnique replaces SubChildEntity's version with one
 * built from the task id, and it does not call initVersion first.
 */
package com.elderia.orson.common.data.entities;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.elderia.orson.common.data.dto.EntityReference;
import com.elderia.orson.common.data.enums.RunningState;

import java.beans.Transient;

import org.selnotia.baseutils.dto.DynaMap;
import org.selnotia.baseutils.util.FormatUtils;

public class ProcessInfo extends SubChildEntity implements ProjectChild {

    /**
     * Starts as an empty DynaMap, so a new instance never returns null from getContext unless
     * setContext is later given null.
     */
    private DynaMap context = new DynaMap();
    private RunningState processState;
    private String entityClassName;
    private String processType;
    private String taskId;
    private Long startTime;
    private Long endTime;


    public ProcessInfo() {
    }


    public ProcessInfo(String name) {
        super(name);
    }


    public ProcessInfo(String id, String name) {
        super(id, name);
    }


    public ProcessInfo(String id, String name, EntityReference<Project> parent) {
        super(id, name, parent);
    }


    public ProcessInfo(String name, EntityReference<Project> parent) {
        super(name, parent);
    }


    public ProcessInfo(EntityReference<Project> parent) {
        super(parent);
    }


    public DynaMap getContext() {
        return context;
    }


    public void setContext(DynaMap context) {
        this.context = context;
    }


    public RunningState getProcessState() {
        return processState;
    }


    public void setProcessState(RunningState processState) {
        this.processState = processState;
    }


    public String getEntityClassName() {
        return entityClassName;
    }


    public void setEntityClassName(String entityClassName) {
        this.entityClassName = entityClassName;
    }


    public String getProcessType() {
        return processType;
    }


    public void setProcessType(String processType) {
        this.processType = processType;
    }


    public String getTaskId() {
        return taskId;
    }


    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }


    public Long getStartTime() {
        return startTime;
    }


    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }


    public Long getEndTime() {
        return endTime;
    }


    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }


    @Override
    @JsonIgnore
    @Transient
    public void putUnique() {
        // The unique name joins the task id, the name, the version id and internal version joined
        // by a dot, and the created date. For example, task "t1", name "import", version "3" and
        // internal version "2" give the parts "t1", "import", "3.2" and the date.
        setUniqueName(FormatUtils.joinObjects(getTaskId(), getName(), FormatUtils.joinDotObjects(getVersionId(),
                getInternalVersion()), getCreatedDate()));
        // The unique key is replaced after the name is set, so each putUnique call also gives a
        // new key.
        initUniqueKey();
    }


    @Override
    @JsonIgnore
    @Transient
    public ProjectChild getParentChild() {
        // Returns itself, so the ParentChild view of this entity is the entity.
        return this;
    }

}
