/*
 * Removes one entry from the session without deleting anything from the data store. The entity
 * parameter names the session attribute, the id parameter selects the entry, and SessionManager's
 * return value is sent back as the response body.
 */
package com.elderia.orson.api.rest.route;

import com.elderia.orson.api.rest.security.SessionManager;
import com.elderia.orson.common.data.common.DataKeys;
import com.elderia.orson.common.data.dto.DataCarrier;
import com.elderia.orson.common.data.dto.DataTransport;

import org.selnotia.baseutils.config.ConfigurationManager;
import org.selnotia.baseutils.config.Descriptor;
import org.selnotia.baseutils.util.InternalLogger;

import spark.Request;
import spark.Response;

public class DeleteSessionRoute extends DeleteRoute implements DataKeys{

    /**
     * This override replaces the inherited DeleteRoute handling entirely and never calls super, so
     * no admin check and no entity delete happen here.
     */
    @Override
    public Object handle(Request request, Response response) throws Exception {
        try {
            DataTransport params = this.getParameters(request);

            Descriptor entities = ConfigurationManager.getInstance().getConfig("common", "entities");
            DataCarrier<String> entityCarrier = params.getDataCarrier("entity");
            String entityClass = entities.getString(entityCarrier.getValue());
            DataCarrier<String> idCarrier = params.getDataCarrier("id");
            String id = idCarrier.getValue();

            return SessionManager.getInstance().removeSessionAttribute(entityCarrier.getValue(), id, request.session(false));

        } catch (Exception e) {
            InternalLogger.log(this.getClass(), "Error in the create session info request.", e);
            return RouteResultHandler.handleSingleException(response, e);
        }
    }
}
