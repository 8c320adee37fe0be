/*
 * Returns session information for the caller by passing the existing HTTP session to
 * SessionManager. Because request.session(false) creates no session, a request without one hands
 * null to the manager. Errors are logged and go to the single-object error handler.
 */
package com.elderia.orson.api.rest.route;

import com.elderia.orson.api.rest.config.SessionInfo;
import com.elderia.orson.api.rest.routing.BaseRoute;
import com.elderia.orson.api.rest.security.SessionManager;

import org.selnotia.baseutils.util.InternalLogger;

import spark.Request;
import spark.Response;

public class RetrieveSessionRoute extends BaseRoute<SessionInfo> {

    @Override
    public Object handle(Request request, Response response) throws Exception {
        try{
            return SessionManager.getInstance().getSessionInfo(request.session(false));

        }catch(Exception e){
            InternalLogger.log(this.getClass(), "Error in the retrieve session info request.", e);
            return RouteResultHandler.handleSingleException(response, e);
        }
    }
}
