/*
 * Logout logic that closes the application's own session records before handing over to pac4j's
 * default logout.
 */
package com.elderia.orson.api.rest.security;

import com.elderia.orson.api.rest.config.SessionInfo;
import com.elderia.orson.common.data.entities.events.SessionEvent;

import org.pac4j.core.config.Config;
import org.pac4j.core.context.WebContext;
import org.pac4j.core.engine.DefaultLogoutLogic;
import org.pac4j.core.http.adapter.HttpActionAdapter;

public class LogoutLogic<R, C extends WebContext> extends DefaultLogoutLogic<R, C> {

    @Override
    public R perform(final C context, final Config config, final HttpActionAdapter<R, C> httpActionAdapter, final String defaultUrl, final String inputLogoutUrlPattern, final Boolean inputLocalLogout, final Boolean inputDestroySession, final Boolean inputCentralLogout) {

        // These reads must happen before super.perform, because the logout route is configured to
        // destroy the session, which would discard both values. The login event is finalized only
        // when "sessionInfo" is present in the session.
        SessionInfo info = (SessionInfo) context.getSessionStore().get(context, "sessionInfo");
        if(info != null) {
            SessionManager.logoutSession(info);
            SessionManager.finalizeSessionEvent((SessionEvent) context.getSessionStore().get(context, SessionEvent.class.getSimpleName()));
        }
        return super.perform(context, config, httpActionAdapter, defaultUrl, inputLogoutUrlPattern, inputLocalLogout, inputDestroySession, inputCentralLogout);
    }

}
