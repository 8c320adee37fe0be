/*
 * Pairs a Jetty WebSocket session with a retry counter that starts at MAX_RETRY_COUNT, which is 9.
 * It also reads the HTTP session id out of the WebSocket upgrade request. The counter is an
 * AtomicInteger, so it can be decremented or reset atomically without locking. setRetry swaps in a
 * whole new counter object.
 */
package com.elderia.orson.api.rest.dto;

import java.net.HttpCookie;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.eclipse.jetty.websocket.api.Session;
import org.eclipse.jetty.websocket.api.UpgradeRequest;

public class Heartbeat {

    public static final Integer MAX_RETRY_COUNT = 9;
    public static final Integer WEBSOCKET_PING_INTERVAL = 10;

    private Session session;
    private AtomicInteger retry = new AtomicInteger(MAX_RETRY_COUNT);

    public Heartbeat(Session session) {
        this.session = session;
    }

    public Session getSession() {
        return session;
    }

    public void setSession(Session session) {
        this.session = session;
    }

    public AtomicInteger getRetry() {
        return retry;
    }

    public void setRetry(AtomicInteger retry) {
        this.retry = retry;
    }

    /**
     * The cookie name is matched without regard to case, and the first match is returned. An empty
     * cookie list or no matching cookie throws a RuntimeException instead of returning null.
     */
    public String getSessionId() {
        UpgradeRequest rq = session.getUpgradeRequest();
        List<HttpCookie> cookies = rq.getCookies();

        if (!cookies.isEmpty()) {
            for (HttpCookie cookie : cookies) {
                if ("JSESSIONID".equalsIgnoreCase(cookie.getName())) {
                    return cookie.getValue();
                }
            }
        }
        throw new RuntimeException("Unable to get session id.");
    }
}
