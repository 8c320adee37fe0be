/*
 * Returns the content rows of a data block whose name equals a given variation id. It resolves the
 * project, then the data block by name and version, then its data content. It looks up the data
 * content with the class-typed retrieveCriteria directly, so a missing data set gives the generic
 * retrieval error rather than the "is empty" message. Failures are logged and passed to
 * OperationResultHandler.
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

public class VariationIdIntegrationOperation extends IntegrationOperation<RetrieveJoinTask<ContentRow>>
{
    @Override
    public void process(RetrieveJoinTask<ContentRow> input)
    {
        try
        {
            String rootId;
            String dataBlockName;
            String dataBlockVersion;
            String variationId;

            rootId = retrieveProjectId(input.getInput().getParams());
            dataBlockName = (String)input.getInput().get("datablockname");
            dataBlockVersion = (String)input.getInput().get("datablockversion");
            // Matched against the row's name field, not against an attribute.
            variationId = (String)input.getInput().get("variationid");

            //retrieve DataBlock by name & version
            DataBlock dataBlock = retrieveCriteria(
                    DataTransport.init("parent.id", rootId).add("name", dataBlockName).add("version", dataBlockVersion),
                                        DataBlock.class).get();

            //retrieve Data Set
            DataContent dataContent = retrieveCriteria(DataTransport.init("parent.id", dataBlock.getId()),
                                                DataContent.class).get();

            //retrieve Data Block Content by variation id
            DataTransport params = DataTransport.init("parent.id", dataContent.getId())
                                            .add("name", variationId);
            // The class-typed lookup rejects an empty result, so an unknown variation id ends in
            // the catch with a ProcessingException naming ContentRow.
            EntityList<ContentRow> content = retrieveCriteria(params, ContentRow.class);

            input.getOutput().putEntities(content);
        }
        catch(Exception ex)
        {
            InternalLogger.log(this.getClass(), "ERROR - VariationIdIntegrationOperation failed.", ex);
            OperationResultHandler.handleException(input, ex);
        }
    }
}
