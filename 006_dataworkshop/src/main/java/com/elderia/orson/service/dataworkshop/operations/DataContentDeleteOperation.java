/*
 * Deletes a DataContent whose single id also carries its block id before the first underscore.
 * That prefix is put into the input as dataBlock.id before the inherited delete runs. Without a
 * single id, the inherited delete is not called.
 */
package com.elderia.orson.service.dataworkshop.operations;

import com.elderia.orson.common.data.entities.DataContent;
import com.elderia.orson.common.engine.handler.OperationResultHandler;
import com.elderia.orson.common.engine.operations.DeleteOperation;
import com.elderia.orson.common.transport.task.DeleteTask;

import org.selnotia.baseutils.util.InternalLogger;

public class DataContentDeleteOperation extends DeleteOperation<DataContent> {

    @Override
    public void process(DeleteTask<DataContent> task) {
        try{
            String firstId = task.getInput().single();

            if(firstId != null){
                // Example: id abc_2 gives dataBlock.id abc; an id without an underscore is used
                // whole.
                task.getInput().put("dataBlock.id", firstId.split("_")[0]);
                super.process(task);
            }
        }
        catch(Exception ex){
            InternalLogger.log(this.getClass(), "DataContentDelete error.", ex);
            // Errors are logged and recorded on the task instead of being thrown.
            OperationResultHandler.handleException(task);
        }
    }
}
