/*
 * Stamps each entity in the task's input list with the current time as its created date, creating
 * one new Date per entity; the input object must be a List.
 */
package com.elderia.orson.common.engine.handler;

import com.elderia.orson.common.data.entities.Entity;
import com.elderia.orson.common.transport.task.EntityTask;

import java.util.Date;
import java.util.List;

public class DateHandler<E extends Entity, T extends EntityTask<E>> extends ProcessHandler<T> {

    @Override
    public void handle(T object) throws Exception {
        List<E> entities = (List<E>) object.getInput().getInputObject();
        for (E entity : entities) {
            entity.setCreatedDate(new Date());
        }
    }
}
