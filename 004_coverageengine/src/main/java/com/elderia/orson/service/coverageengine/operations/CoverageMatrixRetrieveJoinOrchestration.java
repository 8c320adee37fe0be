package com.elderia.orson.service.coverageengine.operations;

import com.elderia.orson.common.data.dto.DataTransport;
import com.elderia.orson.common.data.entities.ContentRow;
import com.elderia.orson.common.data.entities.DataBlock;
import com.elderia.orson.common.data.entities.DataContent;
import com.elderia.orson.common.data.enums.OriginType;
import com.elderia.orson.common.data.model.EntityList;
import com.elderia.orson.common.engine.handler.OperationResultHandler;
import com.elderia.orson.common.engine.operations.RetrieveJoinOperation;
import com.elderia.orson.common.transport.task.RetrieveJoinTask;

import org.selnotia.baseutils.util.InternalLogger;

/**
 * Retrieves coverage matrix data associated with a given Determining Data Set.
 *
 * <p>This operation aggregates:
 * <ul>
 *     <li>DataBlock (coverage origin)</li>
 *     <li>DataContent</li>
 *     <li>ContentRows (coverage matrix records)</li>
 * </ul>
 *
 * <p>Returns the coverage matrix as a list of {@link ContentRow}.
 *
 * <p>Extends {@link RetrieveJoinOperation} to perform aggregated retrieval.
 */
public class CoverageMatrixRetrieveJoinOrchestration extends RetrieveJoinOperation<ContentRow> {

    /**
     * Processes coverage matrix retrieval logic.
     *
     * <p>Steps:
     * <ul>
     *     <li>Find DataBlock linked to DeterminingDataSet (Coverage origin)</li>
     *     <li>Retrieve associated DataContent</li>
     *     <li>Load ContentRows (matrix data)</li>
     *     <li>Return results into task output</li>
     * </ul>
     *
     * @param task RetrieveJoinTask containing determining data set id
     */
    @Override
    public void process(RetrieveJoinTask<ContentRow> task) {
        try {
            String ddId = task.getInput().get("determiningDataSetId");

            // These are the same criteria the calculation uses to find its stored coverage block.
            DataTransport params = DataTransport.init("origin.id", ddId);
            params.putValue("originType", OriginType.Coverage.name());
            DataBlock dataBlock = operations.retrieveCriteria(params, DataBlock.class).get();

            // If no block or content exists, the output is left unset and no error is raised.
            if (dataBlock != null) {

                DataTransport dcMap = DataTransport.init("parent.id", dataBlock.getId());
                // Not filtered by originType, unlike the content lookup in the calculation.
                DataContent dataContent = operations.retrieveCriteria(dcMap, DataContent.class).get();

                if (dataContent != null) {

                    DataTransport crMap = DataTransport.init("parent.id", dataContent.getId());
                    EntityList<ContentRow> rows = operations.retrieveCriteria(crMap, ContentRow.class);
                    task.getOutput().setEntities(rows);
                }
            }
        } catch (Exception ex) {
            InternalLogger.log(this.getClass(), "ERROR - CoverageMatrixRetrieveJoinOrchestration failed.", ex);
            OperationResultHandler.handleException(task);
        }
    }
}
