/*
 * Deletes a list of entities through DeleteMultiRoute and then, if the response status is below
 * 300, removes each of those ids from the session under the entity class's simple name.
 */
package com.elderia.orson.api.rest.route;

import com.elderia.orson.api.rest.security.SessionManager;
import com.elderia.orson.common.data.common.DataKeys;
import com.elderia.orson.common.data.dto.DataTransport;
import com.elderia.orson.common.data.entities.Entity;

import java.util.List;

import org.selnotia.baseutils.util.InternalLogger;

import spark.Request;
import spark.Response;

public class DeleteSessionMultiEntityRoute<E extends Entity> extends DeleteMultiRoute<E> implements DataKeys {

    @Override
    public Object handle(Request request, Response response) throws Exception {
        try {
            DataTransport params = this.getParameters(request);

            // The id list is read before delegating so the same ids can be removed from the
            // session afterwards. Removal depends on the single response status, not on a per-id
            // result: either every listed id is removed or none is.
            List<String> idList = params.getList("id");
            Object result = super.handle(request, response); //Delegate to the super to actually delete the entities
            if (response.status() < 300) {
                for(String id: idList) {
                    SessionManager.getInstance().removeSessionAttribute(super.getEntityClass().getSimpleName(), id, request.session(false));
                }
            }
            return result;
        } catch (Exception e) {
            InternalLogger.log(this.getClass(), "Error in the delete session multi entity request.", e);
            return RouteResultHandler.handleSingleException(response, e);
        }
    }
}
