package com.elderia.orson.common.transport.task;

import com.elderia.orson.common.data.entities.Tag;
import com.elderia.orson.common.transport.enums.TaskType;

/**
 * The Class TagRetrieveTask.
 */
public class TagRetrieveTask extends CriteriaTask<Tag> {

    /**
     * Instantiates a new tag retrieve task.
     */
    public TagRetrieveTask() {
        super();
        // Set after super() so this type wins over any type the parent constructor assigns.
        setType(TaskType.TAG_RETRIEVE);
    }

    /**
     * Instantiates a new tag retrieve task.
     *
     * @param name
     */
    public TagRetrieveTask(String name) {
        // The entity class is fixed to Tag here. The no-arg constructor leaves it to the parent.
        super(name, Tag.class);
        setType(TaskType.TAG_RETRIEVE);
    }

    /**
     * Instantiates a new tag retrieve task.
     *
     * @param name
     * @param type
     */
    public TagRetrieveTask(String name, TaskType type) {
        // Constructors that take a type keep it and do not force TAG_RETRIEVE.
        super(name, type);
    }

    /**
     * Instantiates a new tag retrieve task.
     *
     * @param name
     * @param type
     */
    public TagRetrieveTask(String name, String type) {
        super(name, type);
    }

    /**
     * Instantiates a new tag retrieve task.
     *
     * @param name
     * @param entityClass
     */
    public TagRetrieveTask(String name, Class<Tag> entityClass) {
        super(name, entityClass);
        setType(TaskType.TAG_RETRIEVE);
    }

    /**
     * Instantiates a new tag retrieve task.
     *
     * @param name
     * @param type
     * @param entityClass
     */
    public TagRetrieveTask(String name, TaskType type, Class<Tag> entityClass) {
        super(name, type, entityClass);
    }

    /**
     * Instantiates a new tag retrieve task.
     *
     * @param name
     * @param type
     * @param entityClass
     */
    public TagRetrieveTask(String name, String type, Class<Tag> entityClass) {
        super(name, type, entityClass);
    }

}
