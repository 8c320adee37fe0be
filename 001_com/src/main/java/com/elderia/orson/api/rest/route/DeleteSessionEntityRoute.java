/*
 * Deletes one entity through DeleteRoute and, if that succeeds, removes the same entity from the
 * session, keyed by the entity class's simple name and the request id.
 */
package com.elderia.orson.api.rest.route;

import com.elderia.orson.api.rest.security.SessionManager;
import com.elderia.orson.common.data.common.DataKeys;
import com.elderia.orson.common.data.dto.DataCarrier;
import com.elderia.orson.common.data.dto.DataTransport;
import com.elderia.orson.common.data.entities.Entity;

import org.selnotia.baseutils.util.InternalLogger;

import spark.Request;
import spark.Response;

/**
 * Route to delete an entity from a session.
 */
public class DeleteSessionEntityRoute<E extends Entity> extends DeleteRoute<E> implements DataKeys{

    @Override
    public Object handle(Request request, Response response) throws Exception {
        try {
            DataTransport params = getParameters(request);
            DataCarrier<String> idCarrier = params.getDataCarrier("id");
            String id = idCarrier.getValue();
            // The id is read before the delete runs. Exceptions inside DeleteRoute.handle are
            // caught and answered there, so this route learns of them only through the status that
            // call leaves on the response; any status of 300 or above leaves the session entry in
            // place.
            Object result = super.handle(request, response); //Delegate to the super to actually delete the entity
            if (response.status() < 300) {
                SessionManager.getInstance().removeSessionAttribute(super.getEntityClass().getSimpleName(), id, request.session(false));
            }
            return result;
        } catch (Exception e) {
            InternalLogger.log(this.getClass(), "Error in the delete session entity request.", e);
            return RouteResultHandler.handleSingleException(response, e);
        }
    }
}
