/*
 * Binds BaseRouter, not EntityRouter, to SessionInfo by passing SessionInfo.class to
 * setEntityClass.
 */
package com.elderia.orson.api.rest.gates;

import com.elderia.orson.api.rest.config.SessionInfo;
import com.elderia.orson.api.rest.routing.BaseRouter;

public class SessionInfoGate extends BaseRouter<SessionInfo> {

    public SessionInfoGate() {
        this.setEntityClass(SessionInfo.class);
    }
}
