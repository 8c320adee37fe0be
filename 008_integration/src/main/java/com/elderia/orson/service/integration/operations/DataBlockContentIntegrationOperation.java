/*
 * Looks up a data block's content rows by project, block name and version, returns them in the
 * task output, and then records who retrieved them. The chain goes from project id to the data
 * block under that project, then to its data content with no version filter, then to the content
 * rows under it, filtered by the caller's attribute criteria. Subclasses call process first and
 * post-process the rows it leaves in the output. Any failure is logged and passed to
 * OperationResultHandler instead of being thrown.
 */
package com.elderia.orson.service.integration.operations;

import com.elderia.orson.common.data.dto.DataTransport;
import com.elderia.orson.common.data.entities.ContentRow;
import com.elderia.orson.common.data.entities.DataBlock;
import com.elderia.orson.common.data.entities.DataContent;
import com.elderia.orson.common.data.entities.events.DataBlockContentRetrieveEvent;
import com.elderia.orson.common.data.model.EntityList;
import com.elderia.orson.common.engine.handler.OperationResultHandler;
import com.elderia.orson.common.transport.task.RetrieveJoinTask;

import org.selnotia.baseutils.util.InternalLogger;

public class DataBlockContentIntegrationOperation extends IntegrationOperation<RetrieveJoinTask<ContentRow>>
{
    @Override
    public void process(RetrieveJoinTask<ContentRow> input)
    {
        try
        {
            String rootId;
            String dataBlockName;
            String dataBlockVersion;

            // Throws ProcessingException if the project is missing or its id is invalid. The
            // class-typed retrieveCriteria below does the same for the data block, so an unknown
            // name or version ends in the catch.
            rootId = retrieveProjectId(input.getInput().getParams());
            dataBlockName = (String)input.getInput().get("datablockname");
            dataBlockVersion = (String)input.getInput().get("datablockversion");

            //retrieve DataBlock by name & version
            DataBlock dataBlock = retrieveCriteria(
                    DataTransport.init("parent.id", rootId).add("name", dataBlockName).add("version", dataBlockVersion),
                    DataBlock.class).get();

            //retrieve Data Set
            DataContent dataContent = retrieveDataContent(dataBlock, null);

            //retrieve Data Block Content
            DataTransport dto = (DataTransport)input.getInput().get("attributes");

            DataTransport criteria = DataTransport.init("parent.id", dataContent.getId());
            // Caller-supplied attribute filters are merged into the criteria that already limit
            // rows to this data content.
            criteria.putMap(dto);

            // This overload does no compliance check, so a filter that matches no rows gives an
            // empty list rather than an error.
            EntityList<ContentRow> content = retrieveCriteria(criteria, input.getMetadata());
            input.getOutput().putEntities(content);

            //save DataBlock Content retrieve event
            String currentUser = (String)input.getInput().get("currentUser");
            String ip = (String)input.getInput().get("ip");
            String projectName = (String)input.getInput().get("projectname");
            String projectVersion = (String)input.getInput().get("projectversion");

            DataBlockContentRetrieveEvent retrieveEvent =
                        new DataBlockContentRetrieveEvent(
                                    currentUser,
                                    ip,
                                    projectName,
                                    projectVersion,
                                    dataBlockName,
                                    dataBlockVersion);

            // The event is stored after the rows are placed in the output, so a failure here
            // reaches the catch while the output already holds the content.
            operations.create(EntityList.put(retrieveEvent), DataBlockContentRetrieveEvent.class);
        }
        catch (Exception ex)
        {
            InternalLogger.log(this.getClass(), "ERROR - DataBlockContentIntegrationOperation failed", ex);
            OperationResultHandler.handleException(input, ex);
        }
    }
}
