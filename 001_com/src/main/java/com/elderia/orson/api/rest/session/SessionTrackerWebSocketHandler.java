package com.elderia.orson.api.rest.session;

import com.elderia.orson.api.rest.dto.Heartbeat;
import com.elderia.orson.api.rest.server.ServerConfig;
import com.elderia.orson.api.rest.util.HttpUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.eclipse.jetty.websocket.api.Session;
import org.eclipse.jetty.websocket.api.annotations.OnWebSocketConnect;
import org.eclipse.jetty.websocket.api.annotations.OnWebSocketFrame;
import org.eclipse.jetty.websocket.api.annotations.WebSocket;
import org.eclipse.jetty.websocket.api.extensions.Frame;
import org.selnotia.baseutils.config.ConfigurationManager;
import org.selnotia.baseutils.util.InternalLogger;

/**
 * WebSocket Handler responsible to keep active a WebSocket connection with the clients.
 * Also check if the user is still active using the Ping-Pong messages.
 * Check the {@code Heartbeat} class for more details.
 * It's also responsible to close the user session when the client
 * stops answering the pings.
 *
 */
@WebSocket(maxIdleTime = 90000) //idle timeout in milliseconds

public class SessionTrackerWebSocketHandler {

	private boolean initialized = false;

	/**
	 * Map containing Sessions and their Heartbeat object info:
	 * - Session Id
	 * - Retry Count
	 */
	private final Map<Session, Heartbeat> webSocketSessions = new ConcurrentHashMap<>();

	/**
	 * ExecutorService responsible schedule Pings interval
	 */
	private final ScheduledExecutorService heartbeatExecutorService = Executors.newScheduledThreadPool(1);

	/**
	 * Thread pool running the ping task of each WebSocket session
	 */
	private final ExecutorService heartbeatWorkerExecutorService = Executors.newScheduledThreadPool(3);

	@OnWebSocketConnect
	public synchronized void onConnect(Session session) {
		if (!initialized) {
			heartbeatExecutorService.scheduleAtFixedRate(this::pingClients, Heartbeat.WEBSOCKET_PING_INTERVAL,
					Heartbeat.WEBSOCKET_PING_INTERVAL, TimeUnit.SECONDS);
			initialized = true;
		}

		// new connection stable
		Heartbeat heartbeat = new Heartbeat(session);
		InternalLogger.log(SessionTrackerWebSocketHandler.class, "Websocket session connected: " + heartbeat.getSessionId());

		// drop a previous connection belonging to the same session
		for (Session s : webSocketSessions.keySet()) {
			Heartbeat h = webSocketSessions.get(s);
			if (h.getSessionId().equals(heartbeat.getSessionId())) {
				webSocketSessions.remove(s);
				InternalLogger.log(SessionTrackerWebSocketHandler.class, "Detected previous session "
						+ h.getSessionId());
				break;
			}
		}
		webSocketSessions.put(session, heartbeat);
	}

	@OnWebSocketFrame
	public void onMessage(Session session, Frame frame) {
		if (frame.getType() == Frame.Type.PONG) {
			InternalLogger.log(SessionTrackerWebSocketHandler.class,"Websocket pong received: "
					+ webSocketSessions.getOrDefault(session, new Heartbeat(session)).getSessionId());
			handlePong(session);
		}
	}

	/**
	 * For each client
	 * submit a task that pings that client
	 */
	private void pingClients() {
		webSocketSessions.values().parallelStream().forEach(this::submitToWorker);
	}

	/**
	 * If the retry count is zero means that client missed all ping
	 * retries (pong messages missing)
	 * Client state is considered dead
	 * Remove the client websocket session
	 * @param heartbeat . The Heartbeat object
	 */
	private void submitToWorker(Heartbeat heartbeat) {

		heartbeatWorkerExecutorService.submit(() -> {

			if (heartbeat.getRetry().get() == 0) {
				try {
					// logout from app on server side
					InternalLogger.log(SessionTrackerWebSocketHandler.class, "Retry limit reached: "
							+ heartbeat.getSessionId());

					doLogoutRequest(heartbeat.getSessionId());

					InternalLogger.log(SessionTrackerWebSocketHandler.class, "Sessions count: "
							+ webSocketSessions.size());

					webSocketSessions.remove(heartbeat.getSession());

					InternalLogger.log(SessionTrackerWebSocketHandler.class, "Sessions count after removal: "
							+ webSocketSessions.size());

				} catch (IOException e) {
					System.out.println(e.getMessage());
				}
			} else
				pingToClient(heartbeat);
		});
	}

	/**
	 * Send a Ping to the client.
	 * Decrement the retry count; a received pong resets it
	 * @param heartbeat . The current Heartbeat object
	 */
	private void pingToClient(Heartbeat heartbeat) {

		Session session = heartbeat.getSession();

		try {
			if (session.isOpen()) {
				session.getRemote().sendPing(
						ByteBuffer.wrap(("Ping: " + System.currentTimeMillis()).getBytes())
				);
				heartbeat.getRetry().decrementAndGet();
			}	else {
				InternalLogger.log(SessionTrackerWebSocketHandler.class, "Decrementing retry count");
				heartbeat.getRetry().decrementAndGet();
			}
		} catch (Exception e) {
			heartbeat.getRetry().decrementAndGet();
			InternalLogger.log(SessionTrackerWebSocketHandler.class, "Decrementing retry count");
		}
	}

	/**
	 * Manage Pong received
	 * Reset retry count when pong received
	 * @param session . The current Session
	 */
	private void handlePong(Session session) {
		Heartbeat heartbeat = webSocketSessions.getOrDefault(session, new Heartbeat(session));
		heartbeat.getRetry().set(Heartbeat.MAX_RETRY_COUNT);
	}

	/**
	 * Invoke the REST endpoint to logout the user
	 * This method is used when the client stopped
	 * answering the pings.
	 * @throws IOException
	 */
	private void doLogoutRequest(String sessionId) throws IOException {

		URL url = new URL(buildLogoutUrl());

		HttpURLConnection con = (HttpURLConnection) url.openConnection();

		if (con instanceof HttpsURLConnection) {
			try {
				SSLContext sc  = SSLContext.getInstance("SSL");
				HttpUtils.TrustAllCertificates trustAll = new HttpUtils.TrustAllCertificates();
				sc.init(null, new TrustManager[] {trustAll}, new SecureRandom());
				((HttpsURLConnection)con).setSSLSocketFactory(sc.getSocketFactory());
				((HttpsURLConnection)con).setHostnameVerifier(trustAll);
			} catch (NoSuchAlgorithmException|KeyManagementException e) {
				e.printStackTrace();
			}
		}

		con.setRequestMethod("GET");

		// send the session cookie so the logout targets that session
		con.setRequestProperty("Cookie", "JSESSIONID=" + sessionId);

		con.setDoOutput(true);
		try (InputStream in = con.getInputStream()) {
			new BufferedReader(new InputStreamReader(in)).lines()
					.collect(Collectors.joining(System.lineSeparator()));
		} catch (IOException e) {
			// ignore error while read data
		}
	}

	/**
	 * Compose the REST endpoint for logout user
	 * @return the REST endpoint for logout
	 * @throws IOException
	 */
	private String buildLogoutUrl() throws IOException {
		ServerConfig config = ConfigurationManager.getInstance().getConfig("common","server",ServerConfig.class);

		final String protocol = config.isHttps() ? "https://":"http://";
		return protocol + "localhost:"+config.getPort() + "/logout";
	}
}
