/*
 * Trims leading and trailing whitespace from the name of each entity in the task's input list; a
 * null name makes handle throw NullPointerException.
 */
package com.elderia.orson.common.engine.handler;

import com.elderia.orson.common.data.entities.Entity;
import com.elderia.orson.common.transport.task.EntityTask;

import java.util.List;

public class NameHandler<E extends Entity, T extends EntityTask<E>> extends ProcessHandler<T> {

    @Override
    public void handle(T object) throws Exception {
        List<E> entities = (List<E>) object.getInput().getInputObject();

        for (E entity : entities) {
            entity.setName(entity.getName().trim());
        }
    }
}
