/*
 * Removes the NameLinks of entities being deleted. It looks up one NameLink per input id, collects
 * the ids of the links it finds, and deletes them all in a single call.
 */
package com.elderia.orson.service.link.operations;

import com.elderia.orson.common.data.dto.DataTransport;
import com.elderia.orson.common.data.entities.Entity;
import com.elderia.orson.common.data.entities.NameLink;
import com.elderia.orson.common.data.exception.ProcessingException;
import com.elderia.orson.common.data.model.IdList;
import com.elderia.orson.common.engine.handler.OperationResultHandler;
import com.elderia.orson.common.engine.operations.OrchestrationOperation;
import com.elderia.orson.common.transport.task.DeleteTask;

import org.selnotia.baseutils.util.InternalLogger;

public class NameDeleteOrchestration<E extends Entity> extends OrchestrationOperation<E, DeleteTask<E>> {

    @Override
    public void process(DeleteTask<E> task) {

        try {

            // The simple class name is the key under linkedEntities; for example, deleting a Tag
            // queries linkedEntities.Tag.id.
            String linkName = task.getEntityClass().getSimpleName();
            IdList ids = new IdList();

            // Collect the NameLinks pointing at each deleted entity
            for(String id : task.getInput().getIds()) {
                DataTransport params = DataTransport.init("linkedEntities." + linkName + ".id", id);
                // Only one NameLink is fetched per id; ids that have no link add nothing to the
                // list.
                NameLink<E> nameLink = operations.retrieveCriteria(params, NameLink.class).get();
                if(nameLink != null) {
                    ids.add(nameLink.getId());
                }
            }

            // Skips the delete call entirely when no links were found.
            if(!ids.isEmpty()) {
                operations.delete(ids, NameLink.class);
            }

        } catch (Exception ex) {
            // All lookups run before the delete, so if any lookup throws, no NameLink is deleted
            // and the error is reported on the task.
            String error = "ERROR - NameLink deletion failed.";
            InternalLogger.log(getClass(), error, ex);
            OperationResultHandler.handleException(task, new ProcessingException(error, ex));
        }

    }

}
