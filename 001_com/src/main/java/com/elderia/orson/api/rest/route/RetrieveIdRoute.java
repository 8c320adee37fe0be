/*
 * Fetches one entity by the id parameter. The value is wrapped through IdList.put and dispatched
 * through the shared OperationFacade for the route's entity class. The output is returned through
 * the single-result handler. Subclasses such as the determining attribute route call this handle
 * and then work on its result. Exceptions are logged and answered by the single-object error
 * handler.
 */
package com.elderia.orson.api.rest.route;

import com.elderia.orson.api.rest.routing.EntityRoute;
import com.elderia.orson.common.data.dto.DataCarrier;
import com.elderia.orson.common.data.dto.DataTransport;
import com.elderia.orson.common.data.entities.Entity;
import com.elderia.orson.common.data.model.IdList;
import com.elderia.orson.common.transport.dispatching.TaskDelegate;
import com.elderia.orson.common.transport.handler.OperationFacade;
import com.elderia.orson.common.transport.task.RetrieveIdTask;

import org.selnotia.baseutils.common.ConstKeys;
import org.selnotia.baseutils.util.InternalLogger;

import spark.Request;
import spark.Response;

public class RetrieveIdRoute<E extends Entity> extends EntityRoute<E> implements ConstKeys {

    @Override
    public Object handle(Request request, Response response) throws Exception {
        try{
            DataTransport params = this.getParameters(request);
            DataCarrier<String> idCarrier = params.getDataCarrier("id");
            String id = idCarrier.getValue();
            TaskDelegate<E, RetrieveIdTask<E>> delegate = OperationFacade.getInstance().retrieveId(IdList.put(id), getEntityClass());
            // The result is read from the delegate only after dispatch, the same order the paged
            // routes follow by chaining dispatch().getResult().
            delegate.dispatch();
            return RouteResultHandler.handleSingle(delegate.getResult().getOutput(), response);

        }catch(Exception e){
            InternalLogger.log(this.getClass(), "Error in the retrieve by id single request.", e);
            return RouteResultHandler.handleSingleException(response, e);
        }
    }
    
}
