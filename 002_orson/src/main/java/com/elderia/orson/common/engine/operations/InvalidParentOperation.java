/*
 * Marks the parents of the task's entities as invalid. For each entity that has a parent, it
 * retrieves the parent by id through TaskOperations, sets its valid state to INVALID and sends it
 * back as an update. Input that is not an EntityTaskInput is ignored, and any exception escapes
 * process.
 */
package com.elderia.orson.common.engine.operations;

import com.elderia.orson.common.data.entities.Entity;
import com.elderia.orson.common.data.model.EntityList;
import com.elderia.orson.common.data.model.IdList;
import com.elderia.orson.common.transport.task.EntityTask;
import com.elderia.orson.common.transport.task.input.EntityTaskInput;

import org.selnotia.baseutils.enums.ValidState;
import org.selnotia.baseutils.util.ClassLoadUtil;

public class InvalidParentOperation<E extends Entity> extends OrchestrationOperation<E, EntityTask<E>> {

    @Override
    public void process(EntityTask<E> task) throws Exception {
        if(task.getInput() instanceof EntityTaskInput){
            // The input is rebound through ClassLoadUtil.bindObject rather than a plain cast.
            EntityTaskInput<E> input = ClassLoadUtil.bindObject(task.getInput(), EntityTaskInput.class);
            for(E entity : input.getEntities()){
                if(entity.hasParent()){
                    Class<Entity> parentClass = entity.getParent().getObjectClass();
                    // Each parent is fetched and updated on its own, so two children with the same
                    // parent cause two retrieves and two updates.
                    Entity parent = operations.retrieveId(IdList.put(entity.getParentId()), parentClass).get();
                    parent.setValidState(ValidState.INVALID);
                    operations.update(EntityList.put(parent), parentClass);
                }
            }
        }
    }
}
