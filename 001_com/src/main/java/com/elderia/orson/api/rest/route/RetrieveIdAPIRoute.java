/*
 * Fetches one entity by id for an API route. Credentials are checked first, and the id parameter
 * is wrapped in an IdList for the shared OperationFacade. The output goes to the single-result
 * handler together with a return type named in the route's request definition and the request
 * context.
 */
package com.elderia.orson.api.rest.route;

import com.elderia.orson.api.rest.routing.BaseAPIRoute;
import com.elderia.orson.common.data.dto.DataCarrier;
import com.elderia.orson.common.data.dto.DataTransport;
import com.elderia.orson.common.data.entities.Entity;
import com.elderia.orson.common.data.model.IdList;
import com.elderia.orson.common.transport.dispatching.TaskDelegate;
import com.elderia.orson.common.transport.handler.OperationFacade;
import com.elderia.orson.common.transport.task.RetrieveIdTask;
import com.elderia.orson.common.transport.task.output.EntityTaskOutput;

import org.selnotia.baseutils.util.InternalLogger;

import spark.Request;
import spark.Response;

public class RetrieveIdAPIRoute<E extends Entity> extends BaseAPIRoute<E> {

    @Override
    public Object handle(Request request, Response response) throws Exception {
        try{
            // Validation runs before any parameter is read. If it throws, the catch block answers
            // through the single-object error handler and no lookup takes place.
            super.validateCredentials(request);
            DataTransport params = super.getParameters(request);
            DataCarrier<String> idCarrier = params.getDataCarrier("id");
            String id = idCarrier.getValue();
            TaskDelegate<E, RetrieveIdTask<E>> delegate = OperationFacade.getInstance().retrieveId(IdList.put(id), getEntityClass());
            delegate.dispatch();
            // The return type is loaded by class name from the request definition. An unknown name
            // raises ClassNotFoundException, which is handled below like any other failure.
            Class<?> returnType = Class.forName(config.getRequestDef().getReturnType());
            EntityTaskOutput<E> output = delegate.getResult().getOutput();
            return RouteResultHandler.handleSingle(output, response, returnType, ensureContext(request));

        }catch(Exception e){
            InternalLogger.log(this.getClass(), "Error in the retrieve id request.", e);
            return RouteResultHandler.handleSingleException(response, e);
        }
    }
}
