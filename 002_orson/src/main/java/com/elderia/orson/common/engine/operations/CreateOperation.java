/*
 * Creates entities of one type through the entity's Resource. preProcess first runs the configured
 * pre-process handlers, then the input-list, unique and date handlers in that order. process
 * passes the input entities and metadata to Resource.create and puts the created entities into the
 * task output.
 */
package com.elderia.orson.common.engine.operations;

import com.elderia.orson.common.data.entities.Entity;
import com.elderia.orson.common.data.exception.ProcessingException;
import com.elderia.orson.common.engine.handler.DateHandler;
import com.elderia.orson.common.engine.handler.InputListHandler;
import com.elderia.orson.common.engine.handler.OperationResultHandler;
import com.elderia.orson.common.engine.handler.UniqueHandler;
import com.elderia.orson.common.transport.task.CreateTask;

import java.util.List;

import org.selnotia.baseutils.util.InternalLogger;

public class CreateOperation<E extends Entity> extends BaseServiceOperation<E, CreateTask<E>> {

    @Override
    public void preProcess(CreateTask<E> object) throws Exception{
        // The configured handlers run before the built-in ones, so they see the input before it is
        // checked or changed. An exception from any built-in handler leaves preProcess and is not
        // logged here.
        super.preProcess(object);
        new InputListHandler<E, CreateTask<E>>().handle(object);
        new UniqueHandler<E, CreateTask<E>>().handle(object);
        new DateHandler<E, CreateTask<E>>().handle(object);
    }

    @Override
    public void process(CreateTask<E> task) {
        try {
            List<E> createdEntities = getResource().create(task.getInput().getEntities(), task.getMetadata());
            task.getOutput().putEntities(createdEntities);
        } catch(ProcessingException ex) {
            InternalLogger.log(this.getClass(), "Create error.", ex);
            OperationResultHandler.handleException(task, ex);
        } catch (Exception ex) {
            InternalLogger.log(this.getClass(), "Create error.", ex);
            OperationResultHandler.handleException(task);
        }
    }
}
