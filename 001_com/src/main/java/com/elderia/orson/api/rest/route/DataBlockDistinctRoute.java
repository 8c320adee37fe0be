package com.elderia.orson.api.rest.route;

import com.elderia.orson.common.data.common.HTTPKeys;
import com.elderia.orson.common.data.dto.DataTransport;
import com.elderia.orson.common.data.entities.ContentRow;
import com.elderia.orson.common.data.entities.ValueSet;
import com.elderia.orson.common.transport.dispatching.TaskDelegate;
import com.elderia.orson.common.transport.enums.TaskStatus;
import com.elderia.orson.common.transport.handler.OperationFacade;
import com.elderia.orson.common.transport.task.RetrieveDistinctTask;

import org.selnotia.xchangegateway.space.listener.Target;

import spark.Request;
import spark.Response;

/**
 * Retrieves the Distinct values contained in a column of a Datablock filtered by the filters.
 *
 * @param <T> type of each element in the output ValueSet
 */
public class DataBlockDistinctRoute<T> extends IntegrationRoute{

    @Override
    public Object handle(Request request, Response response) throws Exception {
        try {
            DataTransport params = getParameters(request);
            Target target = config.getTarget();
            TaskDelegate<ContentRow ,RetrieveDistinctTask<ContentRow, T>> delegate = OperationFacade.getInstance().retrieveDistinct(params, ContentRow.class);
            RetrieveDistinctTask<ContentRow, T> result = delegate.dispatch(target.getChannelName()).getResult();
            if (!result.getOutput().getStatus().equals(TaskStatus.OK)) {
                // A failed task's error is returned as the body with status 500.
                response.status(HTTPKeys.SERVER_ERROR);
                return result.getOutput().getError();
            }
            ValueSet<T> valueSet = result.getOutput().getValueSet();
            return valueSet.asValueList();
        }catch(Exception ex){
            // Any exception becomes a GEN_EX error with status 500.
            return RouteResultHandler.handleSingleException(response, ex);
        }
    }

}
