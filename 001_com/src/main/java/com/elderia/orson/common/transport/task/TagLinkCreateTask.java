package com.elderia.orson.common.transport.task;

import com.elderia.orson.common.data.entities.TagLink;
import com.elderia.orson.common.transport.enums.TaskType;

/**
 * The Class TagLinkCreateTask.
 */
public class TagLinkCreateTask extends CriteriaTask<TagLink> {

    /**
     * Instantiates a new tag link create task.
     */
    public TagLinkCreateTask() {
        super();
        // Set after super() so this type wins over any type the parent constructor assigns.
        setType(TaskType.TAGLINK_CREATE);
    }

    /**
     * Instantiates a new tag link create task.
     *
     * @param name
     */
    public TagLinkCreateTask(String name) {
        // The entity class is fixed to TagLink here. The no-arg constructor leaves it to the
        // parent.
        super(name, TagLink.class);
        setType(TaskType.TAGLINK_CREATE);
    }

    /**
     * Instantiates a new tag link create task.
     *
     * @param name
     * @param type
     */
    public TagLinkCreateTask(String name, TaskType type) {
        // Constructors that take a type keep it and do not force TAGLINK_CREATE.
        super(name, type);
    }

    /**
     * Instantiates a new tag link create task.
     *
     * @param name
     * @param type
     */
    public TagLinkCreateTask(String name, String type) {
        super(name, type);
    }

    /**
     * Instantiates a new tag link create task.
     *
     * @param name
     * @param entityClass
     */
    public TagLinkCreateTask(String name, Class<TagLink> entityClass) {
        super(name, entityClass);
        setType(TaskType.TAGLINK_CREATE);
    }

    /**
     * Instantiates a new tag link create task.
     *
     * @param name
     * @param type
     * @param entityClass
     */
    public TagLinkCreateTask(String name, TaskType type, Class<TagLink> entityClass) {
        super(name, type, entityClass);
    }

    /**
     * Instantiates a new tag link create task.
     *
     * @param name
     * @param type
     * @param entityClass
     */
    public TagLinkCreateTask(String name, String type, Class<TagLink> entityClass) {
        super(name, type, entityClass);
    }

}
