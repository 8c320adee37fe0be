package com.elderia.orson.common.transport.task;

import com.elderia.orson.common.data.entities.Entity;
import com.elderia.orson.common.data.exception.ObjectNotFoundException;
import com.elderia.orson.common.transport.enums.TaskType;

import org.selnotia.baseutils.util.ClassLoadUtil;
import org.selnotia.baseutils.util.FormatUtils;
import org.selnotia.baseutils.util.InternalLogger;

/**
 * The Class TaskFactory.
 */
public class TaskFactory {

    /** The instance. */
    private static TaskFactory instance = new TaskFactory();

    /**
     * Instantiates a new task factory.
     */
    private TaskFactory() {
    }

    /**
     * Gets the single instance of TaskFactory.
     *
     * @return single instance of TaskFactory
     */
    public static TaskFactory getInstance() {
        // The instance is created when the class loads, so no locking is needed here.
        return instance;
    }

    /**
     * Gets the task.
     *
     * @param name the name
     * @param type the type
     * @param entityClass
     * @return the task
     * @throws ObjectNotFoundException the object not found exception
     */
    public <E extends Entity, T extends EntityTask<E>> T getTask(String name, TaskType type, Class<E> entityClass) throws ObjectNotFoundException {
        try {
            // At run time the cast checks only EntityTask. A mismatch with the caller's concrete T
            // fails at the call site, outside this catch.
            T task = (T) ClassLoadUtil.getObject(type.getTaskClass());
            task.setName(name);
            task.getMetadata().putEntityClass(entityClass);
            return task;
        } catch (Exception e) {
            InternalLogger.log(TaskFactory.class, "ERROR while creating a EntityTask", e);
            // Every failure is logged and rethrown as ObjectNotFoundException. That includes a
            // null type and a class that cannot be created.
            throw new ObjectNotFoundException(e);
        }
    }

    /**
     * Gets the task.
     *
     * @param type the type
     * @param entityClass
     * @return the task
     * @throws ObjectNotFoundException the object not found exception
     */
    public <E extends Entity, T extends EntityTask<E>> T getTask(TaskType type, Class<E> entityClass) throws ObjectNotFoundException {
        try {
            T task = (T) ClassLoadUtil.getObject(type.getTaskClass());
            // The name joins the entity's simple name with the enum constant name, for example
            // TagLink and TAGLINK_RETRIEVE. A null entityClass fails here and is rethrown as
            // ObjectNotFoundException.
            task.setName(FormatUtils.joinObjects(entityClass.getSimpleName(), type.name()));
            task.getMetadata().putEntityClass(entityClass);
            return task;
        } catch (Exception e) {
            InternalLogger.log(TaskFactory.class, "ERROR while creating a EntityTask", e);
            throw new ObjectNotFoundException(e);
        }
    }
}
