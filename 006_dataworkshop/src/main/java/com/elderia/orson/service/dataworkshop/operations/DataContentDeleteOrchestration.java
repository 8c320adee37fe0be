/*
 * Cascades a DataBlock delete to its data contents. It gathers the ids of every DataContent whose
 * parent.id is one of the task's block ids, deletes them in one call, and puts the count that
 * delete returns on the output.
 */
package com.elderia.orson.service.dataworkshop.operations;

import com.elderia.orson.common.data.dto.DataTransport;
import com.elderia.orson.common.data.entities.DataBlock;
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

public class DataContentDeleteOrchestration extends OrchestrationOperation<DataBlock, DeleteTask<DataBlock>> {

    @Override
    public void process(DeleteTask<DataBlock> task) {
        try {
            IdList ids = task.getInput().getIds();
            IdList dcIds = new IdList();

            // One criteria query per block id; the ids from all queries end up in dcIds.
            for (String id : ids) {
                List<DataContent> dataContents =
                        operations.retrieveCriteria(DataTransport.init("parent.id", id), DataContent.class);

                dcIds.addAll(dataContents.stream()
                        .map(x -> x.getId())
                        .collect(Collectors.toCollection(ArrayList::new)));
            }

            // Unlike the content-row cascade, delete is called even when dcIds is empty, so the
            // count then comes from delete with an empty list.
            task.getOutput().setCount(operations.delete(dcIds, DataContent.class));
        }
        catch (Exception ex) {
            InternalLogger.log(this.getClass(), "ERROR cascade deleting dataBlock-> dataContents", ex);
            // Any retrieval or delete error is wrapped in ProcessingException and recorded on the
            // task, and the count is not set.
            OperationResultHandler.handleException(task, new ProcessingException(ex));
        }
    }
}
