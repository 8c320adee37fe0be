/*
 * Maps each task kind to the canonical name of its Task class and keeps it as a string, so the
 * class can be loaded again by name. Every constant here uses the class-based constructor, which
 * records getCanonicalName(). getTaskClass then resolves that name through ClassLoadUtil, using
 * the enum's own class loader. The string constructor lets a name be given without a class
 * reference, but no constant here uses it.
 */
package com.elderia.orson.common.transport.enums;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.elderia.orson.common.transport.task.CreateJoinTask;
import com.elderia.orson.common.transport.task.CreateTask;
import com.elderia.orson.common.transport.task.DeleteJoinTask;
import com.elderia.orson.common.transport.task.DeleteTask;
import com.elderia.orson.common.transport.task.EventTask;
import com.elderia.orson.common.transport.task.ExecuteTask;
import com.elderia.orson.common.transport.task.MessageTask;
import com.elderia.orson.common.transport.task.RetrieveCriteriaTask;
import com.elderia.orson.common.transport.task.RetrieveDistinctTask;
import com.elderia.orson.common.transport.task.RetrieveIdTask;
import com.elderia.orson.common.transport.task.RetrieveJoinTask;
import com.elderia.orson.common.transport.task.RetrieveLikeTask;
import com.elderia.orson.common.transport.task.RetrieveTagJoinTask;
import com.elderia.orson.common.transport.task.TagLinkCreateTask;
import com.elderia.orson.common.transport.task.TagLinkDeleteTask;
import com.elderia.orson.common.transport.task.TagLinkRetrieveTask;
import com.elderia.orson.common.transport.task.TagRetrieveTask;
import com.elderia.orson.common.transport.task.Task;
import com.elderia.orson.common.transport.task.UpdateJoinTask;
import com.elderia.orson.common.transport.task.UpdateTask;

import java.beans.Transient;

import org.selnotia.baseutils.util.ClassLoadUtil;

public enum TaskType {
    // Entity operations
    CREATE(CreateTask.class),
    RETRIEVE_ID(RetrieveIdTask.class),
    RETRIEVE_CRITERIA(RetrieveCriteriaTask.class),
    RETRIEVE_LIKE(RetrieveLikeTask.class),
    RETRIEVE_DISTINCT(RetrieveDistinctTask.class),
    RETRIEVE_JOIN(RetrieveJoinTask.class),
    CREATE_JOIN(CreateJoinTask.class),
    UPDATE_JOIN(UpdateJoinTask.class),
    DELETE_JOIN(DeleteJoinTask.class),
    UPDATE(UpdateTask.class),
    DELETE(DeleteTask.class),
    // tag operations
    RETRIEVE_TAG_JOIN(RetrieveTagJoinTask.class),
    TAG_RETRIEVE(TagRetrieveTask.class),
    TAGLINK_RETRIEVE(TagLinkRetrieveTask.class),
    TAGLINK_CREATE(TagLinkCreateTask.class),
    TAGLINK_DELETE(TagLinkDeleteTask.class),
    // execution functions
    EXECUTE(ExecuteTask.class),
    // message tasks
    MESSAGE(MessageTask.class),
    // event tasks
    NOTIFY(EventTask.class);

    private String className;

    <T extends Task> TaskType(Class<T> tClass) {
        // getCanonicalName gives the dotted form, so a nested class is stored as Outer.Inner
        // rather than its binary name Outer$Inner.
        this.className = tClass.getCanonicalName();
    }

    TaskType(String className) {
        this.className = className;
    }

    public String getClassName() {
        return className;
    }

    /**
     * Kept out of JSON through JsonIgnore and marked transient for java.beans. Each call resolves
     * the class again and may throw ClassNotFoundException.
     */
    @JsonIgnore
    @Transient
    public <T extends Task> Class<T> getTaskClass() throws ClassNotFoundException {
        return ClassLoadUtil.getClassType(getClassName(),getClass().getClassLoader());
    }

}
