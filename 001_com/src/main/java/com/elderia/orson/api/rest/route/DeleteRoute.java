/*
 * Deletes a single entity of the route's entity class by the id request parameter, and only for
 * administrator sessions. Unlike DeleteAPIRoute, it neither looks the entity up first nor checks
 * per-entity permissions. The id is wrapped in an IdList and passed to OperationFacade.delete. The
 * session-based subclasses call this handle and then read the response status it leaves.
 */
package com.elderia.orson.api.rest.route;

import com.elderia.orson.api.rest.routing.BaseRoute;
import com.elderia.orson.api.rest.security.SessionManager;
import com.elderia.orson.common.data.dto.DataCarrier;
import com.elderia.orson.common.data.dto.DataTransport;
import com.elderia.orson.common.data.entities.Entity;
import com.elderia.orson.common.data.exception.ProcessingException;
import com.elderia.orson.common.data.model.IdList;
import com.elderia.orson.common.transport.dispatching.TaskDelegate;
import com.elderia.orson.common.transport.handler.OperationFacade;
import com.elderia.orson.common.transport.task.DeleteTask;

import org.selnotia.baseutils.common.ConstKeys;
import org.selnotia.baseutils.util.InternalLogger;

import spark.Request;
import spark.Response;
import spark.Session;

public class DeleteRoute<E extends Entity> extends BaseRoute<E> implements ConstKeys {

    @Override
    public Object handle(Request request, Response response) throws Exception {
        try {
            // Passing false means no session is created for the request, so the admin check runs
            // against whatever session already exists.
            Session session = request.session(false);
            if(!SessionManager.getInstance().isCurrentUserAdmin(session)){
                throw new ProcessingException("Administrator account required to delete entity.");
            }

            DataTransport params = this.getParameters(request);
            DataCarrier<String> idCarrier = params.getDataCarrier("id");
            String id = idCarrier.getValue();

            // IdList.put turns the single id into the list form that the delete task takes.
            TaskDelegate<E, DeleteTask<E>> delegate = OperationFacade.getInstance().delete(IdList.put(id), this.getEntityClass());
            delegate.dispatch();
            return RouteResultHandler.handleSingle(delegate.getResult().getOutput(), response);

        } catch (Exception e) {
            InternalLogger.log(this.getClass(), "Error in the delete single request.", e);
            return RouteResultHandler.handleSingleException(response, e);
        }
    }
}
