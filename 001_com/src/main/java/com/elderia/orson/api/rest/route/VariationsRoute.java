/*
 * Answers a request for the distinct values of content rows. Parameters are built from the
 * request, then a retrieve-distinct task for ContentRow is run and the value set from its output
 * is returned. Processing and other exceptions are handled alike: logged, then answered with a
 * single error response.
 */
package com.elderia.orson.api.rest.route;

import com.elderia.orson.common.data.dto.DataTransport;
import com.elderia.orson.common.data.entities.ContentRow;
import com.elderia.orson.common.data.entities.ValueSet;
import com.elderia.orson.common.data.exception.ProcessingException;
import com.elderia.orson.common.transport.dispatching.TaskDelegate;
import com.elderia.orson.common.transport.handler.OperationFacade;
import com.elderia.orson.common.transport.task.RetrieveDistinctTask;

import org.selnotia.baseutils.util.InternalLogger;

import spark.Request;
import spark.Response;

public class VariationsRoute extends IntegrationRoute<ContentRow> {

    @Override
    public Object handle(Request request, Response response) throws Exception {
        try {
            DataTransport params = getParams(request);
            return retrieveDistinct(params);
        } catch (ProcessingException ex) {
            InternalLogger.log(this.getClass(), "ERROR - VariationsRoute failed.", ex);
            return RouteResultHandler.handleSingleException(response, ex);
        } catch (Exception ex) {
            InternalLogger.log(this.getClass(), "ERROR - VariationsRoute failed.", ex);
            return RouteResultHandler.handleSingleException(response, ex);
        }
    }

    protected ValueSet retrieveDistinct(DataTransport params) throws Exception {

        // The task is built from the request parameters as they stand, with ContentRow as the
        // entity class.
        TaskDelegate<ContentRow, RetrieveDistinctTask<ContentRow, String>> delegate =
                OperationFacade.getInstance().retrieveDistinct(params, ContentRow.class);

        // Dispatched on the channel named by the route's configured target; the result is cast to
        // the distinct task type to reach its value set output.
        RetrieveDistinctTask<ContentRow, String> result =
                (RetrieveDistinctTask) delegate.dispatch(config.getTarget().getChannelName()).getResult();

        return result.getOutput().getValueSet();

    }

}
