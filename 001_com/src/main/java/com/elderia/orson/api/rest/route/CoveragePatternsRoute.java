/*
 * Returns coverage patterns as a list of attribute maps, one for each ContentRow fetched by the
 * inherited retrieveContent using pagination from the request. Each row contributes its
 * getAttributes map, so attribute names stay as keys. Both caught exception kinds are logged and
 * reported the same way.
 */
package com.elderia.orson.api.rest.route;

import com.elderia.orson.api.rest.handler.PaginationHandler;
import com.elderia.orson.common.data.entities.ContentRow;
import com.elderia.orson.common.data.exception.ProcessingException;
import com.elderia.orson.common.data.model.EntityList;
import com.elderia.orson.common.transport.task.TaskMetadata;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.selnotia.baseutils.util.InternalLogger;

import spark.Request;
import spark.Response;

public class CoveragePatternsRoute extends IntegrationRoute<ContentRow> {

    @Override
    public Object handle(Request request, Response response) throws Exception {
        try {
            // The pagination built from the servlet request is handed to retrieveContent along
            // with the request.
            TaskMetadata<ContentRow> metadata = PaginationHandler.setPagination(request.raw(), ContentRow.class);
            EntityList<ContentRow> rows = retrieveContent(request, metadata);

            List<Map<String, Object>> result = new ArrayList<>();
            // The output has one map per row, in the iteration order of the EntityList, so an
            // empty result gives an empty JSON list.
            rows.forEach(row -> result.add(row.getAttributes()));
            return result;
        } catch (ProcessingException ex) {
            InternalLogger.log(getClass(), "ERROR - CoveragePatternsRoute failed.", ex);
            return RouteResultHandler.handleSingleException(response, ex);
        } catch (Exception ex) {
            InternalLogger.log(getClass(), "ERROR - CoveragePatternsRoute failed.", ex);
            return RouteResultHandler.handleSingleException(response, ex);
        }
    }
}
