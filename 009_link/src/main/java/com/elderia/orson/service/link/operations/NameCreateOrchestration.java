/*
 * For each entity in a create task's output, links the entity to a Name carrying its name value.
 * An existing Name found by criteria is reused; otherwise a new one is created. A NameLink joining
 * the entity, that Name and the entity's parent is then stored.
 */
package com.elderia.orson.service.link.operations;

import com.elderia.orson.common.data.dto.DataTransport;
import com.elderia.orson.common.data.entities.Entity;
import com.elderia.orson.common.data.entities.Name;
import com.elderia.orson.common.data.entities.NameLink;
import com.elderia.orson.common.data.exception.ProcessingException;
import com.elderia.orson.common.data.model.EntityList;
import com.elderia.orson.common.engine.handler.OperationResultHandler;
import com.elderia.orson.common.engine.operations.OrchestrationOperation;
import com.elderia.orson.common.transport.task.CreateTask;

import org.selnotia.baseutils.util.InternalLogger;

public class NameCreateOrchestration<E extends Entity> extends OrchestrationOperation<E, CreateTask<E>> {

    @Override
    public void process(CreateTask<E> task) {

        for (E entity : task.getOutput().getEntities()) {
            try {
                // Reuse an existing Name with this value, or create one
                Name name = operations.retrieveCriteria(DataTransport.init("name", entity.getName()), Name.class).get();
                // null means no Name has this value yet, so a new one is created and the stored
                // copy returned by create is used in the link.
                if(name == null) {
                    name = operations.create(EntityList.put(new Name(entity.getName())), Name.class).get();
                }
                NameLink<E> nameLink = new NameLink<>(entity, name, entity.getParent());
                operations.create(EntityList.put(nameLink), NameLink.class).get();
            } catch (Exception ex) {
                // A failure is reported on the task through handleException but does not stop the
                // loop, so the remaining entities still get their links.
                String error = "ERROR - NameLink creation failed";
                InternalLogger.log(getClass(), error, ex);
                OperationResultHandler.handleException(task, new ProcessingException(error, ex));
            }
        }

    }

}
