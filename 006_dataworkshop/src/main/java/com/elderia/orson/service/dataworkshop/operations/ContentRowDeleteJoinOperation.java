/*
 * Deletes the content rows matching the task's criteria parameters. It first retrieves the
 * matching rows to collect their ids, then deletes them by id and puts the number removed into the
 * output count.
 */
package com.elderia.orson.service.dataworkshop.operations;

import com.elderia.orson.common.data.entities.ContentRow;
import com.elderia.orson.common.data.exception.ProcessingException;
import com.elderia.orson.common.engine.handler.OperationResultHandler;
import com.elderia.orson.common.engine.operations.DeleteJoinOperation;
import com.elderia.orson.common.transport.task.DeleteJoinTask;

import java.util.List;
import java.util.stream.Collectors;

import org.selnotia.baseutils.util.InternalLogger;

public class ContentRowDeleteJoinOperation extends DeleteJoinOperation<ContentRow> {

    @Override
    public void process(DeleteJoinTask<ContentRow> task) {
        try {
            List<ContentRow> rows = operations.retrieveCriteria(task.getInput().getParams(), ContentRow.class);

            // When nothing matches, delete is not called and the count is set to 0 directly.
            if (rows.size() > 0) {
                List<String> ids = rows.stream().map(ContentRow::getId).collect(Collectors.toList());
                task.getOutput().setCount(operations.delete(ids, ContentRow.class));
            } else task.getOutput().setCount(0);
        }
        catch (Exception ex) {
            InternalLogger.log(this.getClass(), "ContentRowDeleteJoinOperation error.", ex);
            // Failures are wrapped in ProcessingException and recorded on the task; the count is
            // left unset because the exception stops execution before either setCount.
            OperationResultHandler.handleException(task, new ProcessingException(ex));
        }
    }
}
