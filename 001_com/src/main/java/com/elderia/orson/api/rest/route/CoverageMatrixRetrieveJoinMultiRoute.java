/*
 * Serves a paginated, joined collection of ContentRow records for the coverage matrix. Request
 * parameters and pagination metadata taken from the raw servlet request go to an orchestration
 * retrieve-join task, dispatched under the name "CoverageMatrixRetrieveJoinMulti". The task's
 * returned metadata is written to response headers before the rows are returned. Any failure is
 * logged and turned into a collection error response.
 */
package com.elderia.orson.api.rest.route;

import com.elderia.orson.api.rest.handler.PaginationHandler;
import com.elderia.orson.common.data.dto.DataTransport;
import com.elderia.orson.common.data.entities.ContentRow;
import com.elderia.orson.common.transport.dispatching.TaskDelegate;
import com.elderia.orson.common.transport.handler.OrchestrationFacade;
import com.elderia.orson.common.transport.task.RetrieveJoinTask;
import com.elderia.orson.common.transport.task.TaskMetadata;

import java.util.Collection;

import org.selnotia.baseutils.util.InternalLogger;

import spark.Request;
import spark.Response;

@SuppressWarnings("unchecked")
public class CoverageMatrixRetrieveJoinMultiRoute extends RetrieveJoinMultiRoute<ContentRow> {

    @Override
    public Collection handle(Request request, Response response) throws Exception {
        try {
            DataTransport params = getParameters(request);
            TaskMetadata<ContentRow> metadata = PaginationHandler.setPagination(request.raw(), getEntityClass());

            TaskDelegate<ContentRow, RetrieveJoinTask<ContentRow>> delegate = OrchestrationFacade.getInstance().retrieveJoin(params, metadata);
            RetrieveJoinTask<ContentRow> task = delegate.dispatch("CoverageMatrixRetrieveJoinMulti").getResult();

            // Headers are built from the metadata the task returns, not from the request's, so
            // whatever the task set there is what the client receives.
            putHeaders(response, task.getMetadata());
            return RouteResultHandler.handleCollection(task.getOutput(), response);
        } catch (Exception e) {
            InternalLogger.log(getClass(), "Error in the retrieve join request.", e);
            return RouteResultHandler.handleCollectionException(response, e);
        }
    }

}
