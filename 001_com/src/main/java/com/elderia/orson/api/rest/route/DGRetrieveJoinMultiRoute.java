/*
 * Returns a page of ContentRow join results for the DataGeneration referenced in the caller's
 * session. The session reference supplies the "dataGeneration.id" criterion. Pagination metadata
 * is built from the raw servlet request. The join is dispatched to the "DGRetrieveJoinMulti"
 * handler, and the metadata the task returns is copied into response headers. Failures are logged
 * and answered with a collection error response.
 */
package com.elderia.orson.api.rest.route;

import com.elderia.orson.api.rest.dto.SessionReference;
import com.elderia.orson.api.rest.handler.PaginationHandler;
import com.elderia.orson.api.rest.security.SessionManager;
import com.elderia.orson.common.data.dto.DataTransport;
import com.elderia.orson.common.data.entities.ContentRow;
import com.elderia.orson.common.data.entities.DataGeneration;
import com.elderia.orson.common.transport.dispatching.TaskDelegate;
import com.elderia.orson.common.transport.handler.OrchestrationFacade;
import com.elderia.orson.common.transport.task.RetrieveJoinTask;
import com.elderia.orson.common.transport.task.TaskMetadata;

import java.util.Collection;

import org.selnotia.baseutils.util.InternalLogger;

import spark.Request;
import spark.Response;

public class DGRetrieveJoinMultiRoute extends RetrieveJoinMultiRoute<ContentRow> {

    @Override
    public Collection handle(final Request request, final Response response) throws Exception {
        try {
            SessionReference<DataGeneration> sessionReference = SessionManager.getInstance().getSessionObjRef(request, DataGeneration.class);
            DataTransport params = getParameters(request);
            // The data generation id comes from the session reference, not from a request
            // parameter. The result is therefore limited to the session's data generation.
            params.putValue("dataGeneration.id", sessionReference.getId());
            TaskMetadata<ContentRow> metadata = PaginationHandler.setPagination(request.raw(), getEntityClass());
            TaskDelegate<ContentRow, RetrieveJoinTask<ContentRow>> delegate = OrchestrationFacade.getInstance().retrieveJoin(params, metadata);
            RetrieveJoinTask<ContentRow> task = delegate.dispatch("DGRetrieveJoinMulti").getResult();
            // Headers come from the metadata carried back by the finished task, not from the
            // metadata built from the request.
            putHeaders(response, task.getMetadata());
            return RouteResultHandler.handleCollection(task.getOutput(), response);
        }
        catch (Exception e) {
            InternalLogger.log(getClass(), "Error in the RetrieveJoinMultiRoute request.", e);
            return RouteResultHandler.handleCollectionException(response, e);
        }
    }

}
