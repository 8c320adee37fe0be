/*
 * Fills in missing schema attributes on step targets returned by a retrieve task. A step target
 * whose schema has no attributes gets them copied from the DataBlock loaded by the schema's id.
 * The completed targets are collected and saved in one update dispatched in non-blocking mode, so
 * the handler returns without waiting for the save. The retrieved entities are changed in place,
 * so the task output already carries the filled attributes.
 */
package com.elderia.orson.service.datageneration.handler;

import com.elderia.orson.common.data.entities.DataBlock;
import com.elderia.orson.common.data.entities.StepTarget;
import com.elderia.orson.common.data.model.EntityList;
import com.elderia.orson.common.data.model.IdList;
import com.elderia.orson.common.engine.handler.ProcessHandler;
import com.elderia.orson.common.transport.dispatching.TaskDelegate;
import com.elderia.orson.common.transport.handler.OperationFacade;
import com.elderia.orson.common.transport.handler.TaskOperations;
import com.elderia.orson.common.transport.task.RetrieveTask;
import com.elderia.orson.common.transport.task.UpdateTask;

import org.selnotia.baseutils.util.InternalLogger;
import org.selnotia.xchangegateway.enums.DispatchMode;

public class StepTargetPostProcessor extends ProcessHandler<RetrieveTask<StepTarget>> {

    private TaskOperations operations = new TaskOperations();

    @Override
    public void handle(RetrieveTask<StepTarget> task) throws Exception {
        EntityList<StepTarget> entities = task.getOutput().getEntities();
        if(entities != null && !entities.isEmpty()){
            EntityList<StepTarget> updateList = new EntityList<>();
            entities.forEach(stepTarget -> {
                if(stepTarget.getSchema() != null && stepTarget.getSchema().getAttributes().isEmpty()){
                    try{
                        DataBlock dataBlock = operations.retrieveId(IdList.put(stepTarget.getSchema().getId()), DataBlock.class).get();
                        stepTarget.getSchema().setAttributes(dataBlock.getAttributes());
                        updateList.add(stepTarget);
                    }catch (Exception e){
                        InternalLogger.log(this.getClass(), "ERROR while retrieving Schema for StepTarget - DataBlock : ".concat(stepTarget.getSchema().getId()), e);
                    }
                }
            });
            // No update is dispatched when nothing was filled.
            if(!updateList.isEmpty()){
                TaskDelegate<StepTarget, UpdateTask<StepTarget>> delegate = OperationFacade.getInstance().update(updateList, StepTarget.class);
                delegate.dispatch(DispatchMode.NON_BLOCK);
            }
        }
    }
}
