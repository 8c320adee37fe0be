/*
 * Base for operations that act by sending further tasks rather than calling a Resource directly.
 * Each instance holds its own TaskOperations for issuing those tasks. quietDispatch sends a
 * prepared delegate in non-blocking mode and turns any dispatch failure into a log entry plus
 * ResultHandler handling of the delegate's task, so callers never see it thrown.
 */
package com.elderia.orson.common.engine.operations;

import com.elderia.orson.common.data.entities.Entity;
import com.elderia.orson.common.engine.dto.OperationConfig;
import com.elderia.orson.common.engine.handler.ResultHandler;
import com.elderia.orson.common.transport.dispatching.TaskDelegate;
import com.elderia.orson.common.transport.handler.TaskOperations;
import com.elderia.orson.common.transport.task.EntityTask;

import org.selnotia.baseutils.util.InternalLogger;
import org.selnotia.xchangegateway.enums.DispatchMode;

public abstract class OrchestrationOperation<E extends Entity, T extends EntityTask<E>> extends BaseEntityOperation<E, T> {

    /**
     * A separate TaskOperations per instance, used by subclasses for retrieve and update calls.
     */
    protected TaskOperations operations = new TaskOperations();

    public OrchestrationOperation() {
    }

    public OrchestrationOperation(Class<E> entityClass) {
        super(entityClass);
    }

    public OrchestrationOperation(String name, Class<E> entityClass) {
        super(name, entityClass);
    }

    public OrchestrationOperation(OperationConfig config, Class<E> entityClass) {
        super(config, entityClass);
    }

    public OrchestrationOperation(String name, OperationConfig config, Class<E> entityClass) {
        super(name, config, entityClass);
    }

    /**
     * Declares its own E and T, which hide the class's, so it accepts delegates for any entity and
     * task type. In NON_BLOCK mode the call is not expected to wait for a result; only a failure
     * raised while dispatching reaches the catch.
     */
    protected <E extends Entity, T extends EntityTask<E>> void quietDispatch(TaskDelegate<E, T> delegate) {
        try {
            delegate.dispatch(DispatchMode.NON_BLOCK);
        } catch (Exception e) {
            InternalLogger.log(this.getClass(), "ERROR dispatching EntityTask: ".concat(delegate.getTask().getName()), e);
            ResultHandler.handleException(e, delegate.getTask());
        }
    }
}
