/*
 * Runs the inherited DataBlock update as it is, without the name, version and compare checks of
 * DataBlockUpdateOperation, and logs any exception and records it on the task instead of throwing
 * it.
 */
package com.elderia.orson.service.dataworkshop.operations;

import com.elderia.orson.common.data.entities.DataBlock;
import com.elderia.orson.common.engine.handler.OperationResultHandler;
import com.elderia.orson.common.engine.operations.UpdateOperation;
import com.elderia.orson.common.transport.task.UpdateTask;

import org.selnotia.baseutils.util.InternalLogger;

public class DataBlockStraightUpdateOperation extends UpdateOperation<DataBlock> {

    @Override
    public void process(UpdateTask<DataBlock> task) {
        try{
            super.process(task);
        }
        catch(Exception ex){
            InternalLogger.log(this.getClass(), "DataBlockUpdate error.", ex);
            OperationResultHandler.handleException(task);
        }
    }
}
