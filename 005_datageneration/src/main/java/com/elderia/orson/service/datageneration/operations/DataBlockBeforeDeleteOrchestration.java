/*
 * Strips references to deleted data blocks from DataGenerationInfo records. It loads the blocks
 * named by the delete task's ids and keeps only those whose origin type is DataGeneration. It then
 * scans each DataGenerationInfo's generated-block map for entries whose value id equals a kept
 * block's id. Those keys are removed, and every record that changed is saved in a single update.
 * Errors are logged and handed to ResultHandler.
 */
package com.elderia.orson.service.datageneration.operations;

import com.elderia.orson.common.data.dto.DataTransport;
import com.elderia.orson.common.data.entities.DataBlock;
import com.elderia.orson.common.data.entities.DataGenerationInfo;
import com.elderia.orson.common.data.enums.OriginType;
import com.elderia.orson.common.engine.handler.ResultHandler;
import com.elderia.orson.common.engine.operations.OrchestrationOperation;
import com.elderia.orson.common.transport.task.DeleteTask;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.selnotia.baseutils.util.FormatUtils;
import org.selnotia.baseutils.util.InternalLogger;

public class DataBlockBeforeDeleteOrchestration extends OrchestrationOperation<DataBlock, DeleteTask<DataBlock>> {

    @Override
    public void process(DeleteTask<DataBlock> task) {
        try {
            List<DataBlock> dataBlocks = operations.retrieveId(task.getInput().getIds(), DataBlock.class);
            // Blocks of any other origin type are dropped; if none remain, nothing further is read
            // or written.
            dataBlocks = dataBlocks
                    .stream()
                    .filter(db -> db.getOriginType().equals(OriginType.DataGeneration))
                    .collect(Collectors.toList());
            if (dataBlocks.size() > 0) {
                // The records are loaded once with an empty DataTransport criterion and reused for
                // every kept block, rather than queried per block.
                List<DataGenerationInfo> dgInfos = operations.retrieveCriteria(new DataTransport(), DataGenerationInfo.class);
                List<DataGenerationInfo> toUpdate = new ArrayList<>();
                dataBlocks.stream().forEach(db -> {
                    for(DataGenerationInfo dgi : dgInfos) {
                        // Matching keys are first collected into a separate list and removed
                        // afterwards, so the map is not changed while its entry stream is still
                        // being read.
                        dgi.getGeneratedDataBlocks()
                                .entrySet()
                                .stream()
                                .filter(entry -> db.getId().equals(entry.getValue().getId()))
                                .map(entry -> entry.getKey())
                                .collect(Collectors.toList())
                                .forEach(k -> {
                                    // Keys that fail FormatUtils.isValid stay in the map even when
                                    // their value points at a deleted block.
                                    if (FormatUtils.isValid(k)) {
                                        dgi.getGeneratedDataBlocks().remove(k);
                                        // The contains check queues each record at most once. For
                                        // example, one info pointing at deleted blocks A and B is
                                        // updated once, not twice.
                                        if (!toUpdate.contains(dgi)) {
                                            toUpdate.add(dgi);
                                        }
                                    }
                                });
                    }
                });
                if(!toUpdate.isEmpty()) {
                    operations.update(toUpdate, DataGenerationInfo.class);
                }
            }
        } catch(Exception ex) {
            InternalLogger.log(getClass(), "DataBlock after delete error.", ex);
            ResultHandler.handleException(ex, task);
        }
    }
}
