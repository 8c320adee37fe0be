/*
 * Follows a DataBlock update by re-saving content rows. For each updated block it finds the
 * block's data contents, then pages through each content's rows and passes every page to update. A
 * context flag that is exactly Boolean.TRUE skips the whole step. An exception stops the pass at
 * that point and is recorded on the task; pages already updated stay updated.
 */
package com.elderia.orson.service.dataworkshop.operations;

import com.elderia.orson.common.data.dto.DataTransport;
import com.elderia.orson.common.data.entities.ContentRow;
import com.elderia.orson.common.data.entities.DataBlock;
import com.elderia.orson.common.data.entities.DataContent;
import com.elderia.orson.common.engine.handler.OperationResultHandler;
import com.elderia.orson.common.engine.handler.ResourceOperations;
import com.elderia.orson.common.engine.operations.OrchestrationOperation;
import com.elderia.orson.common.transport.task.TaskMetadata;
import com.elderia.orson.common.transport.task.UpdateTask;

import java.util.List;

import org.selnotia.baseutils.util.InternalLogger;

public class DataBlockAfterUpdateOperation extends OrchestrationOperation<DataBlock, UpdateTask<DataBlock>> {

    /**
     * Page size for the row loop, shared by every instance because it is static.
     */
    private static int BUFFER = 100;

    @Override
    public void process(UpdateTask<DataBlock> task) {
        // Only Boolean.TRUE skips the pass; a missing flag, false, or the string "true" lets it
        // run.
        if(!Boolean.TRUE.equals(task.getContext().get("ignoreDataBlockAfterUpdateHandler"))){
            try {

                List<DataBlock> dataBlocks = task.getOutput().getEntities();
                final ResourceOperations resourceOperations = new ResourceOperations();

                //re-save the content rows of every data content of the updated data blocks, BUFFER rows per page
                for (DataBlock dataBlock : dataBlocks) {
                    List<DataContent> dataContents = operations
                            .retrieveCriteria(DataTransport.init("parent.id", dataBlock.getId()), DataContent.class);

                    for (DataContent dataContent : dataContents) {
                        DataTransport params = DataTransport.init("parent.id", dataContent.getId());
                        TaskMetadata<ContentRow> metadata = new TaskMetadata<>(ContentRow.class);
                        // Counted once, before the page size and paginated flag are set on the
                        // metadata, so the count is taken without them.
                        int count = resourceOperations.count(params, metadata);
                        metadata.setSize(BUFFER);metadata.setPaginated(true);
                        int idx = 0;

                        // The do-while runs one retrieval even when count is 0; an empty result
                        // then leaves through break.
                        do {
                            List<ContentRow> rows = operations.retrieveCriteria(params, metadata);
                            if (!rows.isEmpty()) {
                                operations.update(rows, ContentRow.class);

                                // Page and skip advance together as skip = page * BUFFER; if the
                                // page starts at 0, the second retrieval uses page 1 and skip 100.
                                metadata.setPage(metadata.getPage() + 1);
                                metadata.setSkip(metadata.getPage() * BUFFER);
                                // idx counts rows covered: with count 250 it goes 100, 200, 300,
                                // so three pages run before idx < count fails.
                                idx += BUFFER;
                            } else {
                                // An empty page ends the loop even when idx is still below count.
                                break;
                            }
                        } while (idx < count);
                    }
                }
            }
            catch (Exception ex) {
                InternalLogger.log(this.getClass(), "ERROR in DataBlock after update.", ex);
                // One failure stops the remaining blocks and contents too, because the catch sits
                // outside both loops.
                OperationResultHandler.handleException(task);
            }
        }
    }
}
