/*
 * Retrieves a DataContent by its single id after putting the part before the first underscore into
 * the input as dataBlock.id, so the inherited lookup also receives the block id.
 */
package com.elderia.orson.service.dataworkshop.operations;

import com.elderia.orson.common.data.entities.DataContent;
import com.elderia.orson.common.engine.handler.OperationResultHandler;
import com.elderia.orson.common.engine.operations.RetrieveIdOperation;
import com.elderia.orson.common.transport.task.RetrieveIdTask;

import org.selnotia.baseutils.util.InternalLogger;

public class DataContentRetrieveIdOperation extends RetrieveIdOperation<DataContent> {


    @Override
    public void process(RetrieveIdTask<DataContent> task) {
        try{
            String firstId = task.getInput().single();

            if(firstId != null){
                // Example: id abc_2 adds dataBlock.id abc; an id with no underscore is used whole.
                task.getInput().put("dataBlock.id", firstId.split("_")[0]);
                // Without a single id this call is skipped, and nothing is retrieved or recorded
                // on the task.
                super.process(task);
            }
        }
        catch(Exception ex){
            InternalLogger.log(this.getClass(), "ERROR in DataContent retrieve by id.", ex);
            OperationResultHandler.handleException(task);
        }
    }
}
