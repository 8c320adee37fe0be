package com.elderia.orson.api.rest.security;

/**
 * The login and callback URLs of this server, each made of the base URL and a local path.
 */
public class URILocalConfig {
    private final String baseUrl;
    private final String loginUri;
    private final String callbackPath;

    public URILocalConfig(String baseUrl, String loginUri, String callbackPath) {
        this.baseUrl = baseUrl;
        this.loginUri = loginUri;
        this.callbackPath = callbackPath;
    }

    public String getLoginUrl() {
        return baseUrl + loginUri;
    }

    public String getCallbackUrl() {
        return baseUrl + callbackPath;
    }

    public String getCallbackPath() {
        return callbackPath;
    }
}
