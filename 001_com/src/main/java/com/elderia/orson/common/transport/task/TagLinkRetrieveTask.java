package com.elderia.orson.common.transport.task;

import com.elderia.orson.common.data.entities.TagLink;
import com.elderia.orson.common.transport.enums.TaskType;

/**
 * The Class TagLinkRetrieveTask.
 */
public class TagLinkRetrieveTask extends CriteriaTask<TagLink> {

    /**
     * Instantiates a new tag link retrieve task.
     */
    public TagLinkRetrieveTask() {
        super();
        // Set after super() so this type wins over any type the parent constructor assigns.
        setType(TaskType.TAGLINK_RETRIEVE);
    }

    /**
     * Instantiates a new tag link retrieve task.
     *
     * @param name
     */
    public TagLinkRetrieveTask(String name) {
        // The entity class is fixed to TagLink here. The no-arg constructor leaves it to the
        // parent.
        super(name, TagLink.class);
        setType(TaskType.TAGLINK_RETRIEVE);
    }

    /**
     * Instantiates a new tag link retrieve task.
     *
     * @param name
     * @param type
     */
    public TagLinkRetrieveTask(String name, TaskType type) {
        // Constructors that take a type keep it and do not force TAGLINK_RETRIEVE.
        super(name, type);
    }

    /**
     * Instantiates a new tag link retrieve task.
     *
     * @param name
     * @param type
     */
    public TagLinkRetrieveTask(String name, String type) {
        super(name, type);
    }

    /**
     * Instantiates a new tag link retrieve task.
     *
     * @param name
     * @param entityClass
     */
    public TagLinkRetrieveTask(String name, Class<TagLink> entityClass) {
        super(name, entityClass);
        setType(TaskType.TAGLINK_RETRIEVE);
    }

    /**
     * Instantiates a new tag link retrieve task.
     *
     * @param name
     * @param type
     * @param entityClass
     */
    public TagLinkRetrieveTask(String name, TaskType type, Class<TagLink> entityClass) {
        super(name, type, entityClass);
    }

    /**
     * Instantiates a new tag link retrieve task.
     *
     * @param name
     * @param type
     * @param entityClass
     */
    public TagLinkRetrieveTask(String name, String type, Class<TagLink> entityClass) {
        super(name, type, entityClass);
    }

}
