/*
 * Cascades a DataContent delete to its content rows. For each DataContent id in the task it
 * collects the ids of rows whose parent.id matches, then deletes all collected rows in one call.
 * The count written to the output is the number of rows deleted, not the number of data contents.
 */
package com.elderia.orson.service.dataworkshop.operations;

import com.elderia.orson.common.data.dto.DataTransport;
import com.elderia.orson.common.data.entities.ContentRow;
import com.elderia.orson.common.data.entities.DataContent;
import com.elderia.orson.common.data.exception.ProcessingException;
import com.elderia.orson.common.data.model.IdList;
import com.elderia.orson.common.engine.handler.OperationResultHandler;
import com.elderia.orson.common.engine.operations.OrchestrationOperation;
import com.elderia.orson.common.transport.task.DeleteTask;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.selnotia.baseutils.util.InternalLogger;

public class ContentRowDeleteOrchestration extends OrchestrationOperation<DataContent, DeleteTask<DataContent>> {

    @Override
    public void process(DeleteTask<DataContent> task) {
        try {
            IdList ids = task.getInput().getIds();
            IdList crIds = new IdList();

            // Each content id needs its own criteria query, so the number of retrievals equals the
            // number of input ids.
            for (String id : ids) {
                List<ContentRow> contentRows =
                        operations.retrieveCriteria(DataTransport.init("parent.id", id), ContentRow.class);

                // Example: two contents holding 3 and 0 rows leave crIds with 3 ids, followed by a
                // single delete.
                crIds.addAll(contentRows.stream()
                        .map(x -> x.getId())
                        .collect(Collectors.toCollection(ArrayList::new)));
            }

            // With no rows collected, delete is not called and the count is 0.
            if (crIds.size() > 0) task.getOutput().setCount(operations.delete(crIds, ContentRow.class));
            else task.getOutput().setCount(0);
        }
        catch (Exception ex) {
            InternalLogger.log(this.getClass(), "ERROR cascade deleting dataContent->contentRows ", ex);
            // Errors in any retrieval or in the delete are wrapped and recorded on the task, so no
            // partial count is reported.
            OperationResultHandler.handleException(task, new ProcessingException(ex));
        }
    }
}
