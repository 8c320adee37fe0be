/*
 * Starts and configures the Orson HTTP server on Spark as a single shared instance. Creating the
 * instance loads the common/server configuration, hands it to SecurityManager and initializes Hub.
 * initListeners must then be called to bind the port, add CORS and security routes, raise every
 * configured router and trigger the lock timers, in that order. Each router is registered in
 * RoutingRegistry before its routes are raised. dispose shuts Hub down and then stops Spark.
 */
package com.elderia.orson.api.rest.server;

import com.elderia.orson.api.rest.config.ProductInfo;
import com.elderia.orson.api.rest.config.RoutingConfig;
import com.elderia.orson.api.rest.routing.Router;
import com.elderia.orson.api.rest.routing.RoutingRegistry;
import com.elderia.orson.api.rest.security.SecurityManager;
import com.elderia.orson.api.rest.session.SessionTrackerWebSocketHandler;
import com.elderia.orson.api.rest.util.HttpUtils;
import com.elderia.orson.common.data.entities.Entity;

import java.io.File;
import java.io.IOException;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import org.apache.commons.io.FileUtils;
import org.selnotia.baseutils.config.ConfigRegistry;
import org.selnotia.baseutils.config.ConfigurationManager;
import org.selnotia.baseutils.config.GlobalRegistry;
import org.selnotia.baseutils.dto.ConfigMap;
import org.selnotia.baseutils.util.InternalLogger;
import org.selnotia.baseutils.util.NetworkUtil;
import org.selnotia.xchangegateway.Hub;
import org.pac4j.saml.client.SAML2Client;
import org.pac4j.sparkjava.CallbackRoute;
import org.pac4j.sparkjava.SecurityFilter;

import spark.Spark;

import static spark.Spark.before;
import static spark.Spark.get;
import static spark.Spark.options;
import static spark.Spark.post;
import static spark.Spark.secure;
import static spark.Spark.webSocket;

/**
 * This class is a singleton
 *
 */
public class Server {


	/**
	 * Declared before instance so this default is assigned first; static fields initialize in
	 * textual order, and if this came after instance it would overwrite the configuration loaded
	 * by the constructor's init.
	 */
	private static ServerConfig config = new ServerConfig();

    private static final Server instance =  new Server();

    /**
     * Calls init directly so the singleton is configured even when no container invokes the
     * PostConstruct hook.
     */
    private Server(){
        this.init();
    }
    
    @PostConstruct
    public void init(){
        try {
            InternalLogger.log("Initializing Orson...");
            // Replaces the default config; this same object is read later by the routes and
            // filters registered in initListeners.
            config =
                    ConfigurationManager.getInstance().getConfig("common","server",ServerConfig.class);
            SecurityManager.getInstance().init(config);

            Hub.instance.init();

        } catch (IOException e) {
            // Because init runs during class initialization, this exception makes class
            // initialization fail, so getInstance throws instead of returning an unconfigured
            // server.
            throw new IllegalStateException("Unable to read the server configuration", e);
        }
    }

    public static Server getInstance() {
        return instance;
    }

    /**
     * Keep WebSocket active by using Ping-Pong messages.
     */
    private SessionTrackerWebSocketHandler heartbeatWebSocketHandler = new SessionTrackerWebSocketHandler();

    /**
     * Returns the WebSocket Handler instance.
     * 
     * @return the Heartbeat WebSocket Handler
     */
    public SessionTrackerWebSocketHandler getHeartbeatWebSocketHandler() {
        return heartbeatWebSocketHandler;
    }


	public void initListeners() {
		// Port and HTTPS are set first because Spark rejects these settings once route or
		// websocket mapping has begun.
		Spark.port(config.getPort());
		if (config.isHttps()) {
			// The keystore file is resolved relative to the working directory; the two null
			// arguments leave the truststore unset.
			secure("keystore.jks", config.getKeystorePassword(), null, null);
            InternalLogger.log(getClass(),"HTTPS secure protocol - enabled");
		}

        /*
         * Heartbeat Websocket
         */
        webSocket("/heartbeat",heartbeatWebSocketHandler);

        // The static directory comes from the staticFiles property of the main configuration; its
        // files are served from disk and marked cacheable for 600 seconds.
        File staticPath = FileUtils.getFile(ConfigurationManager.getInstance().getMainConfig().getProperty("staticFiles"));
		Spark.staticFiles.externalLocation(staticPath.getAbsolutePath());
		Spark.staticFiles.expireTime(600);
		Spark.staticFiles.header("Access-Control-Allow-Origin", "*");

		// in case of pre-flight request
		options("/*", (req, res) -> {
			// Echoes back whatever headers and method the browser asks for, so every pre-flight
			// request is accepted and answered with the body OK.
			String accessControlRequestHeaders = req.headers("Access-Control-Request-Headers");
			if (accessControlRequestHeaders != null) {
				res.header("Access-Control-Allow-Headers", accessControlRequestHeaders);
			}
			String accessControlRequestMethod = req.headers("Access-Control-Request-Method");
			if (accessControlRequestMethod != null) {
				res.header("Access-Control-Allow-Methods", accessControlRequestMethod);
			}
			return "OK";
		});

		// show metadata
		get("/saml2-metadata", (rq, rs) -> {
			// The SAML client is initialized on each call before its service-provider metadata is
			// read.
			SAML2Client samlclient = SecurityManager.getInstance().getConfig().getClients().findClient(SAML2Client.class);
			samlclient.init();
			return samlclient.getServiceProviderMetadataResolver().getMetadata();
		});
		// logout
		get("/logout", SecurityManager.getInstance().getLogoutRoute());

		final boolean standardPort = 80 == config.getPort() || 443 == config.getPort();
		final String callbackUrl = new StringBuilder(config.isHttps() ? "https" : "http").append("://").append(NetworkUtil.getMainAddress())
				.append(standardPort ? "" : ":" + config.getPort()).append("/callback").toString();
		// Runs before every request: adds HSTS when HTTPS is on, adds permissive CORS headers, and
		// sets the SAML client's callback URL to the value computed above.
		before((request, response) -> {
			if (config.isHttps()) {
				response.header("Strict-Transport-Security", "max-age=31536000; includeSubDomains; preload");
			}
			response.header("Access-Control-Allow-Origin", "*");
			response.header("Access-Control-Allow-Headers", "*");
			response.header("Access-Control-Allow-Credentials", "true");

			final SAML2Client samlclient = SecurityManager.getInstance().getConfig().getClients().findClient(SAML2Client.class);
			samlclient.setCallbackUrl(callbackUrl);
		});

		// The four filters are fetched once and shared by every router raised below.
		final SecurityFilter formSecurityFilter = SecurityManager.getInstance().getFormSecurityFilter();
		final SecurityFilter basicAuthFilter = SecurityManager.getInstance().getBasicAuthFilter();
		final SecurityFilter samlFilter = SecurityManager.getInstance().getSamlFilter();
		final SecurityFilter kerberosFilter = SecurityManager.getInstance().getKerberosFilter();


        ConfigRegistry registry = GlobalRegistry.getInstance().getRegistry("local");


        // se sono presenti, carico i router specifici
        ConfigMap routingConfigMap = registry.getMap("routing");
        // Each key names a routing configuration; a failure while loading one router is logged and
        // the loop moves on to the next key.
        for(String key: routingConfigMap.keySet()) {
            try {
                RoutingConfig routerConfig =
                        ConfigurationManager.getInstance().getConfig("routing",key,RoutingConfig.class);
                initRouter(routerConfig.getRouter(), config,routerConfig,formSecurityFilter,samlFilter,basicAuthFilter,kerberosFilter);
            } catch (IllegalAccessException | InstantiationException | ClassNotFoundException | IOException e) {
                InternalLogger.log(getClass(),"ERROR loading the route : ".concat(key),e);
            }
        }


		get("/check", (request, response) -> {
			return config.getWelcome();
		});

        get("/orson", (request, response) -> {
            try {
                return ConfigurationManager.getInstance().getConfig("common","product",ProductInfo.class);
            } catch (Exception ex){
                InternalLogger.log(getClass(), "ERROR while loading the product information.", ex);
                // Falls back to an empty ProductInfo so the endpoint still answers when the
                // product configuration cannot be read.
                return ProductInfo.class.newInstance();
            }
        });

		get("/test", (req, res) -> {
            InternalLogger.log(getClass(),"Debug - Exceptions everywhere!");
            throw new Exception("Exceptions everywhere!");
		});

        if(config.isDebugScreen()){
            InternalLogger.log(getClass(),"Debug - enabled");
		}

		// callback
		final CallbackRoute callback = SecurityManager.getInstance().getCallback();
		// The callback route is mapped for both GET and POST so the identity provider's response
		// is accepted with either method.
		final String callbackPath = SecurityManager.getInstance().getLocalConfig().getCallbackPath();
		get(callbackPath, callback);
		post(callbackPath, callback);

		final String protocol = config.isHttps() ? "https://":"http://";

		final String timerUrl = protocol+"localhost:"+config.getPort() + "/core/1.0/API/assemblyLockTimer";
		final String covSetTimerUrl = protocol+"localhost:"+config.getPort() + "/core/1.0/API/coverageSetLockTimer";
		try{
			// Jetty starts on its own thread; the timers are requested once it listens.
			Spark.awaitInitialization();
			HttpUtils.doGetRequest(timerUrl);
		} catch (IOException e) {
            InternalLogger.log(getClass(),"ERROR running locked timer : ",e);
		}
		// Kept in its own try block so the coverage-set timer is still requested when the assembly
		// timer call fails.
		try{
			HttpUtils.doGetRequest(covSetTimerUrl);
		} catch (IOException e) {
            InternalLogger.log(getClass(),"ERROR running locked timer : ",e);
		}

        InternalLogger.log(getClass(),"ORSON - Server Initialization completed.");
	}

    public <E extends Entity, R extends Router<E>> void initRouter(R router, ServerConfig serverConfig, RoutingConfig routingConfig,
            SecurityFilter formSecurityFilter,
            SecurityFilter samlFilter,
            SecurityFilter basicAuthFilter,
            SecurityFilter kerberosFilter){
        // The routing config is set before registration and before route raising, so the router
        // builds its routes from it.
        router.setConfig(routingConfig);
        RoutingRegistry.getInstance().register(router);
        router.raiseRoutes(serverConfig,formSecurityFilter,samlFilter,basicAuthFilter,kerberosFilter);
    }
    
    @PreDestroy
    public void dispose() {
        InternalLogger.log(getClass(),"ORSON - API Gateway - Server Shutdown");
		// Hub is shut down while Spark is still running; Spark is stopped only afterwards.
		Hub.instance.shutdown();
		Spark.stop();
        InternalLogger.log(getClass(),"ORSON - API Gateway - Server Shutdown complete");
    }

    @Override
    protected void finalize() throws Throwable {
        dispose();
        super.finalize();
    }


	private static void generateSpecification() {
		int portNumber = Spark.port();
		String hostName = NetworkUtil.getMainAddress();
		final StringBuilder sb = new StringBuilder(hostName);
		sb.append(":").append(portNumber);
	}

}
