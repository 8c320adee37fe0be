/*
 * Returns every content row of one data set of a data block, where the data set is picked by the
 * requested version. Unlike the general block content lookup, it passes that version to
 * retrieveDataContent, applies no attribute filters and records no retrieval event. Failures are
 * logged and passed to OperationResultHandler.
 */
package com.elderia.orson.service.integration.operations;

import com.elderia.orson.common.data.dto.DataTransport;
import com.elderia.orson.common.data.entities.ContentRow;
import com.elderia.orson.common.data.entities.DataBlock;
import com.elderia.orson.common.data.entities.DataContent;
import com.elderia.orson.common.data.model.EntityList;
import com.elderia.orson.common.engine.handler.OperationResultHandler;
import com.elderia.orson.common.transport.task.RetrieveJoinTask;

import org.selnotia.baseutils.util.InternalLogger;

public class DataSetIntegrationOperation extends IntegrationOperation<RetrieveJoinTask<ContentRow>>
{
    @Override
    public void process(RetrieveJoinTask<ContentRow> input)
    {
        try
        {
            String rootId;
            String dataSetVersion;
            String dataBlockName;
            String dataBlockVersion;

            rootId = retrieveProjectId(input.getInput().getParams());
            // A null version leaves the data set lookup unfiltered by version in
            // retrieveDataContent.
            dataSetVersion = (String)input.getInput().get("datasetversion");
            dataBlockName = (String)input.getInput().get("datablockname");
            dataBlockVersion = (String)input.getInput().get("datablockversion");

            //retrieve DataBlock by name & version
            DataBlock dataBlock = retrieveCriteria(
                    DataTransport.init("parent.id", rootId).add("name", dataBlockName).add("version", dataBlockVersion),
                                        DataBlock.class).get();

            //retrieve Data Set by version
            DataContent dataContent = retrieveDataContent(dataBlock, dataSetVersion);

            //retrieve all Content belonging to Data Set
            DataTransport params = DataTransport.init("parent.id", dataContent.getId());
            // Goes through the metadata overload, which does no compliance check, so an empty data
            // set yields an empty list instead of an error.
            EntityList<ContentRow> content = retrieveCriteria(params, input.getMetadata());

            input.getOutput().putEntities(content);
        }
        catch(Exception ex)
        {
            InternalLogger.log(this.getClass(), "ERROR - DataSetIntegrationOperation failed.", ex);
            OperationResultHandler.handleException(input, ex);
        }
    }
}
