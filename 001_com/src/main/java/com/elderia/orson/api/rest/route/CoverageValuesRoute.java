/*
 * Returns coverage values as a list of lists. Each ContentRow's attribute values become one inner
 * list, with the attribute names dropped. Rows come from retrieveContent with pagination taken
 * from the request. Errors of either caught kind are logged and returned as a single error
 * response.
 */
package com.elderia.orson.api.rest.route;

import com.elderia.orson.api.rest.handler.PaginationHandler;
import com.elderia.orson.common.data.entities.ContentRow;
import com.elderia.orson.common.data.exception.ProcessingException;
import com.elderia.orson.common.data.model.EntityList;
import com.elderia.orson.common.transport.task.TaskMetadata;

import java.util.ArrayList;
import java.util.List;

import org.selnotia.baseutils.util.InternalLogger;

import spark.Request;
import spark.Response;

public class CoverageValuesRoute extends IntegrationRoute<ContentRow> {

    @Override
    public Object handle(Request request, Response response) throws Exception {
        try {
            TaskMetadata<ContentRow> metadata = PaginationHandler.setPagination(request.raw(), ContentRow.class);
            EntityList<ContentRow> rows = retrieveContent(request, metadata);

            List<Object> result = new ArrayList<Object>();
            // Values are copied in the iteration order of the attribute map's values(), so column
            // order follows that map. For example, attributes {a=1, b=2} iterated a then b give
            // [1, 2].
            rows.forEach(row -> result.add(new ArrayList(row.getAttributes().values())));
            return result;
        } catch (ProcessingException ex) {
            InternalLogger.log(getClass(), "ERROR - CoverageValuesRoute failed.", ex);
            return RouteResultHandler.handleSingleException(response, ex);
        } catch (Exception ex) {
            InternalLogger.log(getClass(), "ERROR - CoverageValuesRoute failed.", ex);
            return RouteResultHandler.handleSingleException(response, ex);
        }
    }
}
