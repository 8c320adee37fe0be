/*
 * Process-wide holder for the authentication setup. init builds the pac4j configuration once
 * through LoginConfigFactory, then derives from it the form, basic-auth, SAML and Kerberos
 * security filters, the callback route and the logout route. The getters return null until init
 * has run. Later init calls are ignored, even when they pass a different server config.
 * NavigationRoute reads the callback's default client to decide public-page access.
 */
package com.elderia.orson.api.rest.security;

import com.elderia.orson.api.rest.server.ServerConfig;

import org.selnotia.baseutils.config.ConfigurationManager;
import org.pac4j.core.config.Config;
import org.pac4j.sparkjava.CallbackRoute;
import org.pac4j.sparkjava.LogoutRoute;
import org.pac4j.sparkjava.SecurityFilter;

public class SecurityManager {

    private static SecurityManager instance = new SecurityManager();
    private ServerConfig serverConfig;
    private boolean initialised = false;

    private SecurityFilter formSecurityFilter;
    private SecurityFilter basicAuthFilter;
    private SecurityFilter samlFilter;
    private SecurityFilter kerberosFilter;

    private CallbackRoute callback;
    private URILocalConfig localConfig;

    private LogoutRoute logoutRoute;

    private Config config;

    private SecurityManager() {}

    public static SecurityManager getInstance() {
        return instance;
    }

    public void init(ServerConfig serverConfig) {
        if(!initialised) {

            this.serverConfig = serverConfig;

            // The login URL comes from the main configuration's loginURI property, and the
            // callback path is "/callback", starting from the empty base given by getBaseUrl.
            localConfig = new URILocalConfig(
                getBaseUrl(),
                ConfigurationManager.getInstance().getMainConfig().getProperty("loginURI"),
                "/callback"
            );

            config = new LoginConfigFactory(
                localConfig.getLoginUrl(),
                localConfig.getCallbackUrl(),
                serverConfig
            ).build();

            // Only the form and basic-auth filters apply the "orson" authorizer; the SAML and
            // Kerberos filters name a client alone.
            formSecurityFilter = new SecurityFilter(config, "FormClient", "orson");

            basicAuthFilter = new SecurityFilter(config, "DirectBasicAuthClient", "orson");

            samlFilter = new SecurityFilter(config, "SAML2Client");
            kerberosFilter = new SecurityFilter(config, "IndirectKerberosClient");

            // The callback's default client is the server config's authClient. Each successful
            // callback renews the session.
            callback = new CallbackRoute(config, null, true);
            callback.setDefaultClient(serverConfig.getAuthClient());
            callback.setRenewSession(true);

            logoutRoute = new LogoutRoute(config);
            logoutRoute.setDefaultUrl("/");
            // The pattern accepts any local path as a logout redirect, but not a protocol-relative
            // address. Logout is local only: the session is destroyed and no central IdP logout is
            // performed.
            logoutRoute.setLogoutUrlPattern("/(?![/\\\\]).*");
            logoutRoute.setLocalLogout(true);
            logoutRoute.setCentralLogout(false);
            logoutRoute.setDestroySession(true);
            // The custom logic ends the application's session records before pac4j destroys the
            // session.
            logoutRoute.setLogoutLogic(new LogoutLogic<>());

            initialised = true;
        }
    }

    public SecurityFilter getFormSecurityFilter() {
        return formSecurityFilter;
    }

    public SecurityFilter getBasicAuthFilter() {
        return basicAuthFilter;
    }

    public CallbackRoute getCallback() {
        return callback;
    }

    public SecurityFilter getSamlFilter() {
        return samlFilter;
    }

    public LogoutRoute getLogoutRoute() {
        return logoutRoute;
    }

    /**
     * Replaces the route built by init. The replacement gets none of the settings init applied.
     */
    public void setLogoutRoute(LogoutRoute logoutRoute) {
        this.logoutRoute = logoutRoute;
    }

    public Config getConfig() {
        return config;
    }

    public URILocalConfig getLocalConfig() {
        return localConfig;
    }

    public boolean isInitialised() {
        return initialised;
    }

    private String getBaseUrl() {
        return "";
    }

    public SecurityFilter getKerberosFilter() {
        return kerberosFilter;
    }
}
