/*
 * Returns the distinct values of data block content. It resolves the project, then the data block
 * by name and version, then its data content chosen without a version. The caller's distinct
 * parameters are narrowed to that data content and the resulting value set is placed in the task
 * output. Failures are logged and handed to OperationResultHandler.
 */
package com.elderia.orson.service.integration.operations;

import com.elderia.orson.common.data.dto.DataTransport;
import com.elderia.orson.common.data.entities.ContentRow;
import com.elderia.orson.common.data.entities.DataBlock;
import com.elderia.orson.common.data.entities.DataContent;
import com.elderia.orson.common.data.entities.ValueSet;
import com.elderia.orson.common.engine.handler.OperationResultHandler;
import com.elderia.orson.common.transport.task.RetrieveDistinctTask;

import org.selnotia.baseutils.util.InternalLogger;

public class DataBlockDistinctIntegrationOperation<T> extends IntegrationOperation<RetrieveDistinctTask<ContentRow, T>>
{
    @Override
    public void process(RetrieveDistinctTask<ContentRow, T> input)
    {
        try
        {
            String rootId;
            String dataBlockName;
            String dataBlockVersion;

            // The project and data block lookups throw ProcessingException when nothing compliant
            // is found, ending in the catch.
            rootId = retrieveProjectId(input.getInput().getParams());
            dataBlockName = (String)input.getInput().get("datablockname");
            dataBlockVersion = (String)input.getInput().get("datablockversion");

            //retrieve DataBlock by name & version
            DataBlock dataBlock = retrieveCriteria(
                    DataTransport.init("parent.id", rootId).add("name", dataBlockName).add("version", dataBlockVersion),
                                        DataBlock.class).get();

            //retrieve Data Set
            DataContent dataContent = retrieveDataContent(dataBlock, null);

            //retrieve distinct values of the Data Block Content
            DataTransport params = input.getInput().getParams()
                    .subMap("distinct")
                    .add("parent.id", dataContent.getId());

            // Only the distinct sub-map of the request is sent, with parent.id added so values
            // come only from this block's content; T is the element type of the returned value
            // set.
            ValueSet<T> valueSet = operations.retrieveDistinct(params, ContentRow.class);
            input.getOutput().setValueSet(valueSet);
        }
        catch(Exception ex)
        {
            InternalLogger.log(this.getClass(), "ERROR - DataBlockDistinctIntegrationOperation failed.", ex);
            OperationResultHandler.handleException(input, ex);
        }
    }
}
