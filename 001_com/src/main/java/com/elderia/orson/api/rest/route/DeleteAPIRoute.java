/*
 * Deletes one entity of the route's entity class by the id request parameter, after checking
 * credentials, admin privilege and per-entity permissions. The entity is fetched first through
 * OperationFacade.retrieveId so that the permission check has the object to inspect. Only after
 * that is a DeleteTask dispatched with the request parameters attached. Any exception from the
 * checks or the tasks is logged and returned as an error response.
 */
package com.elderia.orson.api.rest.route;

import com.elderia.orson.api.rest.routing.BaseAPIRoute;
import com.elderia.orson.common.data.dto.DataCarrier;
import com.elderia.orson.common.data.dto.DataTransport;
import com.elderia.orson.common.data.entities.Entity;
import com.elderia.orson.common.data.model.IdList;
import com.elderia.orson.common.transport.dispatching.TaskDelegate;
import com.elderia.orson.common.transport.handler.OperationFacade;
import com.elderia.orson.common.transport.task.DeleteTask;
import com.elderia.orson.common.transport.task.RetrieveIdTask;
import com.elderia.orson.common.transport.task.output.DeleteTaskOutput;

import org.selnotia.baseutils.util.FormatUtils;
import org.selnotia.baseutils.util.InternalLogger;

import spark.Request;
import spark.Response;

/**
 * Route to delete an entity by its ID.
 */
public class DeleteAPIRoute<E extends Entity> extends BaseAPIRoute<E> {

    @Override
    public Object handle(Request request, Response response) throws Exception {
        try {
            //Check credentials and admin privilege
            super.validateCredentials(request);
            super.validateAdminPrivilege(request);

            DataTransport params = super.getParameters(request);
            DataCarrier<String> idCarrier = params.getDataCarrier("id");
            String id = idCarrier.getValue();

            //Check if valid entity
            TaskDelegate<E, RetrieveIdTask<E>> retrieveDel = OperationFacade.getInstance().retrieveId(IdList.put(id), super.getEntityClass());
            RetrieveIdTask<E> task = retrieveDel.dispatch().getResult();
            // single() takes the one entity expected for the single id; if no entity comes back,
            // the isValid check below fails with a not-found message that names the id.
            E entity = task.getOutput().single();

            if(!FormatUtils.isValid(entity)) throw new RuntimeException("Entity with id = " + id + " not found.");
            //Check user permissions
            super.checkPermissions(entity, request);

            //Validation passed, dispatch
            TaskDelegate<E, DeleteTask<E>> delegate = OperationFacade.getInstance().delete(IdList.put(id), getEntityClass());
            // The full request parameters go into the delete task's input, so the task sees every
            // value the route received, not only the id.
            delegate.getTask().getInput().setParams(params);
            delegate.dispatch();
            DeleteTaskOutput output = delegate.getResult().getOutput();
            return RouteResultHandler.handleSingle(output, response);

        } catch (Exception e) {
            InternalLogger.log(this.getClass(), "Error in the delete request.", e);
            return RouteResultHandler.handleSingleException(response, e);
        }
    }
}
