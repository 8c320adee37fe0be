/*
 * Stores one name/value pair in the caller's session, taking both from the request parameters
 * "name" and "value", and returns what the session manager's put returns. request.session(false)
 * never creates a session, so null is passed when the caller has none. Errors are logged and
 * answered with a single error response.
 */
package com.elderia.orson.api.rest.route;

import com.elderia.orson.api.rest.config.SessionInfo;
import com.elderia.orson.api.rest.routing.BaseRoute;
import com.elderia.orson.api.rest.security.SessionManager;
import com.elderia.orson.common.data.common.DataKeys;
import com.elderia.orson.common.data.dto.DataCarrier;
import com.elderia.orson.common.data.dto.DataTransport;

import org.selnotia.baseutils.util.InternalLogger;

import spark.Request;
import spark.Response;

public class UpdateSessionAttributeRoute extends BaseRoute<SessionInfo> implements DataKeys {

    @Override
    public Object handle(Request request, Response response) throws Exception {
        try {
            DataTransport params = getParameters(request);
            DataCarrier<String> nameCarrier = params.getDataCarrier("name");
            DataCarrier<String> valueCarrier = params.getDataCarrier("value");
            String name = nameCarrier.getValue();
            String value = valueCarrier.getValue();
            return SessionManager.getInstance().putSessionAttribute(name, value, request.session(false));
        } catch (Exception e) {
            InternalLogger.log(this.getClass(), "Error in the update session info attribute request.", e);
            return RouteResultHandler.handleSingleException(response, e);
        }
    }

}
