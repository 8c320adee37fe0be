/*
 * Looks up a project by name and version, then a workset (DataGeneration) under that project by
 * name, version and parent id. It returns a list that pairs each of the workset's data blocks with
 * its SQL source as metadata and with the content rows of its data content. Every lookup goes
 * through one shared TaskOperations via retrieveCriteria, using a DataTransport of field criteria,
 * and each id found feeds the next query. Any exception, including the not-found errors, is logged
 * and turned into an error response by RouteResultHandler.
 */
package com.elderia.orson.api.rest.route;

import com.elderia.orson.api.rest.routing.BaseRoute;
import com.elderia.orson.common.data.common.DataKeys;
import com.elderia.orson.common.data.dto.DataBlockContentWithMetadata;
import com.elderia.orson.common.data.dto.DataTransport;
import com.elderia.orson.common.data.dto.EntityReference;
import com.elderia.orson.common.data.entities.ContentRow;
import com.elderia.orson.common.data.entities.DataBlock;
import com.elderia.orson.common.data.entities.DataContent;
import com.elderia.orson.common.data.entities.DataGeneration;
import com.elderia.orson.common.data.entities.Project;
import com.elderia.orson.common.data.model.EntityList;
import com.elderia.orson.common.transport.handler.TaskOperations;

import java.util.ArrayList;
import java.util.List;

import org.selnotia.baseutils.util.FormatUtils;
import org.selnotia.baseutils.util.InternalLogger;

import spark.Request;
import spark.Response;

public class DataBlockWithMetadataRoute extends BaseRoute implements DataKeys {

    /**
     * Static, so one TaskOperations instance serves every instance of this route and every
     * request.
     */
    private static TaskOperations operations = new TaskOperations();

    @Override
    public Object handle(Request request, Response response) throws Exception {
        try {
            List<DataBlockContentWithMetadata> result = new ArrayList<>();
            DataTransport params = this.getParameters(request);

            // A missing request parameter becomes an empty string, so the lookup still runs
            // instead of failing on a null; for example, a request without projectversion searches
            // for version "".
            String projName = (params.get("projectname") == null) ? "" : params.get("projectname").getValue().toString();
            String projVersion = (params.get("projectversion") == null) ? "" : params.get("projectversion").getValue().toString();

            String wsName = (params.get("worksetname") == null) ? "" : params.get("worksetname").getValue().toString();
            String wsVersion = (params.get("worksetversion") == null) ? "" : params.get("worksetversion").getValue().toString();

            //Collect attributes
            DataTransport projectParams = DataTransport.init("name", projName).add("version", projVersion);

            // get() takes a single entity from the result list, and FormatUtils.isValid then
            // decides whether a project was found.
            Project project = operations.retrieveCriteria(projectParams, Project.class).get();
            if(!FormatUtils.isValid(project)){throw new RuntimeException("Project not found.");}

            // Filtering on parent.id ties the workset to the project just found, so a workset with
            // the same name and version under another project is not matched.
            DataTransport wsParams = DataTransport.init("name", wsName).add("version", wsVersion).add("parent.id", project.getId());
            DataGeneration ws = operations.retrieveCriteria(wsParams, DataGeneration.class).get();
            if(!FormatUtils.isValid(ws)){throw new RuntimeException("WorkSet not found.");}

            EntityList<DataBlock> dataBlocks = operations.retrieveCriteria(DataTransport.init("origin.id", ws.getId()), DataBlock.class);
            for(DataBlock block: dataBlocks){
                DataBlockContentWithMetadata item = new DataBlockContentWithMetadata();
                item.setDataBlock(new EntityReference<>(block));
                item.setMetadata(block.getSqlSource());

                // A block with no DataContent is left out of the result entirely, so the output
                // can hold fewer items than the workset has blocks.
                DataContent dc = operations.retrieveCriteria(DataTransport.init("parent.id", block.getId()), DataContent.class).get();
                if(dc != null){
                    EntityList<ContentRow> rows = operations.retrieveCriteria(DataTransport.init("parent.id", dc.getId()), ContentRow.class);
                    item.setRows(rows);
                    result.add(item);
                }
            }

            return result;
        } catch (Exception ex) {
            InternalLogger.log(this.getClass(),"ERROR - DataBlockWithMetadataRoute failed.", ex);
            return RouteResultHandler.handleSingleException(response, ex);
        }
    }
}
