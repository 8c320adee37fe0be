/*
 * Collects the content rows of one variation for a data generation named and versioned within a
 * project. It finds the generation by project, name and version, then loads the scenario used as
 * its template. Next it fetches the generation's data blocks whose names match the scenario's step
 * names, the data contents under each block, and the rows under each content named by the
 * variation id. The rows are gathered into one list and put on the task output. Any exception
 * along the way is logged and passed with the task to the result handler.
 */
package com.elderia.orson.service.integration.operations;

import com.elderia.orson.common.data.dto.DataTransport;
import com.elderia.orson.common.data.entities.ContentRow;
import com.elderia.orson.common.data.entities.DataBlock;
import com.elderia.orson.common.data.entities.DataContent;
import com.elderia.orson.common.data.entities.DataGeneration;
import com.elderia.orson.common.data.entities.Scenario;
import com.elderia.orson.common.data.enums.ComparisonOperator;
import com.elderia.orson.common.data.enums.OriginType;
import com.elderia.orson.common.data.model.IdList;
import com.elderia.orson.common.engine.handler.OperationResultHandler;
import com.elderia.orson.common.transport.task.RetrieveJoinTask;

import java.util.ArrayList;
import java.util.List;

import org.selnotia.baseutils.util.InternalLogger;

public class VariationSetIntegrationOperation extends IntegrationOperation<RetrieveJoinTask<ContentRow>> {

    @Override
    public void process(final RetrieveJoinTask<ContentRow> task) {
        try {
            String projectId = retrieveProjectId(task.getInput().getParams());
            String dgName = (String) task.getInput().get("datagenerationname");
            String dgVersion = (String) task.getInput().get("datagenerationversion");
            String variationId = (String) task.getInput().get("variationid");

            // Retrieve Data Generation
            DataTransport params = DataTransport.init("parent.id", projectId)
                    .add("name", dgName)
                    .add("version", dgVersion);
            // The query matches project, name and version together, and get() on its result
            // supplies the data generation whose id and template drive every later query.
            DataGeneration dg = retrieveCriteria(params, DataGeneration.class).get();

            // Retrieve the scenario used as template of the data_generation
            Scenario scenario = operations.retrieveId(IdList.put(dg.getTemplate().getId()), Scenario.class).get();
            // Retrieve the data_blocks of the data_generation
            params = DataTransport.init("parent.id", projectId)
                    .add("originType", OriginType.DataGeneration.name())
                    .add("origin.id", dg.getId())
                    .add("name", new ArrayList<>(scenario.fetchNameStepMap().keySet()), ComparisonOperator.IN);
            // Only blocks that belong to this generation and whose name is one of the scenario's
            // step-map keys are returned, so a block with no matching step name is left out.
            List<DataBlock> dataBlocks = retrieveCriteria(params, DataBlock.class);
            // Retrive the data contents of each data_block of the data_generation
            List<DataContent> dataContents = new ArrayList<>();
            for(DataBlock dataBlock : dataBlocks) {
                dataContents.addAll(retrieveCriteria(DataTransport.init("parent.id", dataBlock.getId()), DataContent.class));
            }
            // Retrive the content rows of each data content
            List<ContentRow> contentRows = new ArrayList<>();
            for(DataContent dataContent : dataContents) {
                DataTransport rowParams = DataTransport.init("parent.id", dataContent.getId())
                        .add("name", variationId);
                // Each content is queried for rows whose name equals the variation id, so the list
                // holds only that variation's rows across all matched blocks. If no block or
                // content matches, an empty list is put on the output.
                contentRows.addAll(retrieveCriteria(rowParams, ContentRow.class));
            }

            task.getOutput().putEntities(contentRows);

        } catch(Exception ex) {
            InternalLogger.log(this.getClass(), "ERROR - VariationSetIntegrationOperation failed.", ex);
            // On failure nothing is put on the output here, because the task goes to the result
            // handler instead.
            OperationResultHandler.handleException(task, ex);
        }
    }


}
