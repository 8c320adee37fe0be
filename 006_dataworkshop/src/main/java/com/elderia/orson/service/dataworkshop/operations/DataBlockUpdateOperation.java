/*
 * Sorts incoming DataBlocks into a create batch and an update batch by comparing each one with its
 * stored copy. The create batch goes through the operation facade and the update batch through the
 * inherited update. Creates run first, and their resulting entities are put on the task output.
 * The update path then replaces the task input with only the blocks to update, so the inherited
 * update never sees blocks that were just created.
 */
package com.elderia.orson.service.dataworkshop.operations;

import com.elderia.orson.common.data.dto.Metadata;
import com.elderia.orson.common.data.entities.DataBlock;
import com.elderia.orson.common.data.model.EntityList;
import com.elderia.orson.common.data.model.IdList;
import com.elderia.orson.common.engine.handler.DataBlockHandler;
import com.elderia.orson.common.engine.handler.OperationResultHandler;
import com.elderia.orson.common.engine.operations.UpdateOperation;
import com.elderia.orson.common.transport.dispatching.TaskDelegate;
import com.elderia.orson.common.transport.handler.OperationFacade;
import com.elderia.orson.common.transport.task.CreateTask;
import com.elderia.orson.common.transport.task.UpdateTask;

import org.selnotia.baseutils.util.InternalLogger;

/**
 * A data block keeping its name and version is updated in place when the handler
 * finds it matching the stored one; otherwise it is created as a new data block,
 * with its internal version reset when name or version changed.
 */
public class DataBlockUpdateOperation extends UpdateOperation<DataBlock> {

    /**
     * One comparer per operation instance, reused for every block and every call.
     */
    private DataBlockHandler handler = new DataBlockHandler();

    @Override
    public void process(UpdateTask<DataBlock> task) {
        try{
            EntityList<DataBlock> toCreate = new EntityList<>();
            EntityList<DataBlock> toUpdate = new EntityList<>();

            for(DataBlock dataBlock : task.getInput().list()){
                // Each block's id must match a stored block; get(0) throws if none comes back, and
                // the catch aborts the whole batch before anything is created or updated.
                DataBlock previous = this.getResource().retrieveId(
                        IdList.put(dataBlock.getId()), new Metadata<>(DataBlock.class)).get(0);

                String name = dataBlock.getName();
                String versionId = dataBlock.getVersionId();

                // The incoming name and versionId must be non-null here, or equals throws; the
                // stored values may be null and simply fail the match.
                if(name.equals(previous.getName()) && versionId.equals(previous.getVersionId())){
                    if(handler.compare(dataBlock, previous)){
                        // Only blocks that pass the handler comparison are marked validated and
                        // updated in place.
                        dataBlock.setValidated(true);
                        toUpdate.add(dataBlock);
                    }else{
                        // A failed comparison keeps the internal version but clears the id, so the
                        // block is sent to create without its old id.
                        dataBlock.setId(null);
                        toCreate.add(dataBlock);
                    }
                }else{
                    // Example: an incoming block whose versionId differs from the stored one has
                    // internalVersion reset to 0 and is created as a new block.
                    dataBlock.setInternalVersion(0);
                    dataBlock.setId(null);
                    toCreate.add(dataBlock);
                }
            }

            if(toCreate.size() > 0){
                TaskDelegate<DataBlock, CreateTask<DataBlock>> delegate = OperationFacade.getInstance().create(toCreate, DataBlock.class);
                // The created entities come from the delegate's result after dispatch, not from
                // the toCreate list.
                task.getOutput().putEntities(delegate.dispatch().getResult().getOutput().getEntities());
            }

            if(toUpdate.size() > 0){
                // Replacing the input is required because super.process updates whatever the input
                // holds.
                task.getInput().setEntities(toUpdate);
                super.process(task);
            }
        }
        catch(Exception ex){
            InternalLogger.log(this.getClass(), "DataBlockUpdate error.", ex);
            // A failure in the create or the update is logged and recorded on the task; creates
            // that already succeeded are not undone here.
            OperationResultHandler.handleException(task);
        }
    }
}
