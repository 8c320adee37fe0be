/*
 * Returns the number of content rows retrieved with pagination metadata built from the request.
 * Failures are logged and answered with a single-object error response.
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

/**
 * Returns the number of rows in the data block content.
 */
public class DataBlockContentLengthRoute extends IntegrationRoute<ContentRow> {

    @Override
    public Object handle(final Request request, final Response response) throws Exception {
        try {
            TaskMetadata<ContentRow> metadata = PaginationHandler.setPagination(request.raw(), ContentRow.class);
            EntityList<ContentRow> rows = retrieveContent(request, metadata);
            List<Map<String, Object>> result = new ArrayList<>();
            rows.forEach(row -> result.add(row.getAttributes()));
            response.type("application/html");
            // The count is the size of the retrieved list, so an empty result returns 0.
            return rows.size();
        }
        catch (ProcessingException ex) {
            InternalLogger.log(getClass(), "ERROR - DataBlockContentLengthRoute failed.", ex);
            return RouteResultHandler.handleSingleException(response, ex);
        }
        catch (Exception ex) {
            InternalLogger.log(getClass(), "ERROR - DataBlockContentLengthRoute failed.", ex);
            return RouteResultHandler.handleSingleException(response, ex);
        }
    }

}
