/*
 * Fetches several entities of one type by id. The id path parameter is turned into an IdList and
 * passed with the entity class to the shared OperationFacade. After dispatch, the task's output is
 * returned as a collection. Exceptions are logged and go to the collection error handler.
 */
package com.elderia.orson.api.rest.route;

import com.elderia.orson.api.rest.routing.MultiEntityRoute;
import com.elderia.orson.common.data.entities.Entity;
import com.elderia.orson.common.data.model.IdList;
import com.elderia.orson.common.transport.dispatching.TaskDelegate;
import com.elderia.orson.common.transport.handler.OperationFacade;
import com.elderia.orson.common.transport.task.RetrieveIdTask;

import java.util.Collection;

import org.selnotia.baseutils.common.ConstKeys;
import org.selnotia.baseutils.util.InternalLogger;

import spark.Request;
import spark.Response;

public class RetrieveIdMultiRoute<E extends Entity> extends MultiEntityRoute<E> implements ConstKeys {

    @Override
    public Collection handle(Request request, Response response) throws Exception {
        try{
            this.getParameters(request);
            String ids = request.params("id");
            // The raw path segment is passed to the IdList constructor unparsed, so how several
            // ids are separated is decided there.
            TaskDelegate<E, RetrieveIdTask<E>> delegate = OperationFacade.getInstance().retrieveId(new IdList(ids), getEntityClass());
            delegate.dispatch();
            return RouteResultHandler.handleCollection(delegate.getResult().getOutput(), response);

        }catch(Exception e){
            InternalLogger.log(this.getClass(), "Error in the retrieve by id multi request.", e);
            return RouteResultHandler.handleCollectionException(response, e);
        }
    }
}
