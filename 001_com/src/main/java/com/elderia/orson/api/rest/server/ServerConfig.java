/*
 * Holds the server settings that Server loads from the common/server configuration and reads when
 * starting Spark: port, HTTPS flag and keystore password, welcome text, debug flag and
 * authentication client settings. Each constructor passes its arguments straight to Definition.
 */
package com.elderia.orson.api.rest.server;

import org.selnotia.baseutils.dto.Definition;
import org.selnotia.baseutils.dto.DynaMap;

public class ServerConfig extends Definition {


    /**
     * Boxed, so it stays null when the configuration omits it; Server unboxes it when setting the
     * Spark port and building URLs.
     */
    private Integer port;
    private boolean debugScreen = false;
    /**
     * Sent as the response body of the /check route.
     */
    private String welcome;
    private String sources;
	public boolean isHttps() {
		return https;
	}

	public void setHttps(boolean https) {
		this.https = https;
	}


	/**
	 * HTTPS is off unless configured; when it is on, Server enables TLS with keystore.jks and adds
	 * HSTS headers.
	 */
	private boolean https = false;

	public String getKeystorePassword() {
		return keystorePassword;
	}

	public void setKeystorePassword(String keystorePassword) {
		this.keystorePassword = keystorePassword;
	}

	/**
	 * Password for keystore.jks, read by Server only when https is true.
	 */
	private String keystorePassword;


	public String getSources() {
		return sources;
	}

	public void setSources(String sources) {
		this.sources = sources;
	}

	public String getAuthClient() {
		return authClient;
	}

	public void setAuthClient(String authClient) {
		this.authClient = authClient;
	}

	/**
	 * Defaults to FormClient when the configuration names no authentication client.
	 */
	private String authClient = "FormClient";

	public ServerConfig() {
        super();
    }

    public ServerConfig(String name) {
        super(name);
    }

    public ServerConfig(String name, String className) {
        super(name, className);
    }

    public <C> ServerConfig(String name, Class<C> objectClass) {
        super(name, objectClass);
    }




    public Integer getPort() {
        return port;
    }

    public void setPort(Integer port) {
        this.port = port;
    }

    public boolean isDebugScreen() {
        return debugScreen;
    }

    public void setDebugScreen(boolean debugScreen) {
        this.debugScreen = debugScreen;
    }

    public String getWelcome() {
        return welcome;
    }

    public void setWelcome(String welcome) {
        this.welcome = welcome;
    }

	public DynaMap getAuthProperties() {
		return authProperties;
	}

	public void setAuthProperties(DynaMap authProperties) {
		this.authProperties = authProperties;
	}

	/**
	 * Starts as an empty map so getAuthProperties never returns null unless it is set to null.
	 */
	private DynaMap authProperties = new DynaMap();


}
