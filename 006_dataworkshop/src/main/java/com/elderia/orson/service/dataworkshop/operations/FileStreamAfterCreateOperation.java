/*
 * For each file stream in the create output, creates a FileSource that refers to the stream and
 * its parent. It then dispatches a create-join of a ProcessInfo whose params carry the new
 * source's id and entity name. Dispatch blocks only when the forceBlocking param is requested. An
 * exception stops the loop, is logged, and marks the task failed.
 */
package com.elderia.orson.service.dataworkshop.operations;

import com.elderia.orson.common.data.dto.DataTransport;
import com.elderia.orson.common.data.entities.FileSource;
import com.elderia.orson.common.data.entities.FileStream;
import com.elderia.orson.common.data.entities.ProcessInfo;
import com.elderia.orson.common.data.model.EntityList;
import com.elderia.orson.common.engine.handler.OperationResultHandler;
import com.elderia.orson.common.engine.operations.OrchestrationOperation;
import com.elderia.orson.common.transport.dispatching.TaskDelegate;
import com.elderia.orson.common.transport.handler.OrchestrationFacade;
import com.elderia.orson.common.transport.task.CreateJoinTask;
import com.elderia.orson.common.transport.task.CreateTask;

import org.selnotia.baseutils.util.InternalLogger;
import org.selnotia.xchangegateway.enums.DispatchMode;

/**
 * This public class is responsible for creating a new FileSource for each file stream created and
 * for dispatching a process that executes it.
 */
public class FileStreamAfterCreateOperation extends OrchestrationOperation<FileStream, CreateTask<FileStream>> {

    /**
     * {@inheritDoc}
     */
    @Override
    public void process(final CreateTask<FileStream> task) {

        try {
            for (final FileStream fileStream : task.getOutput().getEntities()) {

                //creates new FileSource
                final FileSource fileSource = new FileSource(fileStream, fileStream.getParent(), fileStream.getDescription());
                // The entity returned by create is used, since its id is what the dispatched
                // process receives.
                final FileSource createdFileSource = operations.create(EntityList.put(fileSource), FileSource.class).get();

                // Every stream reuses the same params object from the task input, so id and entity
                // are rewritten on each pass and any other values carry over between passes.
                final DataTransport params = task.getInput().getParams();

                //set parameters to pass to the process
                params.putValue("id", createdFileSource.getId());
                params.putValue("entity", createdFileSource.getClass().getSimpleName());

                //creates new process info and dispatch execution
                final TaskDelegate<ProcessInfo, CreateJoinTask<ProcessInfo>> processDelegate = OrchestrationFacade.getInstance().createJoin(params, ProcessInfo.class);
                // Only a Boolean TRUE gives BLOCK; a missing value, FALSE or the string "true"
                // give NON_BLOCK.
                processDelegate.dispatch(Boolean.TRUE.equals(params.getValue("forceBlocking")) ? DispatchMode.BLOCK : DispatchMode.NON_BLOCK);
            }
        } catch (Exception ex) {
            InternalLogger.log(this.getClass(), "FileStreamAfterCreateOperation error.", ex);
            OperationResultHandler.handleException(task);
        }
    }
}
