/*
 * Builds the pac4j configuration for login. It sets up a form client and a direct basic-auth
 * client, both checked by UserAuthenticator, plus a SAML2 client checked by SAMLAuthenticator. A
 * Kerberos client is added only when the server config selects it. All clients share one callback
 * URL, and the "orson" and "admin" authorizers registered here are referenced by name from the
 * security filters.
 */
package com.elderia.orson.api.rest.security;

import com.elderia.orson.api.rest.server.ServerConfig;

import org.pac4j.core.authorization.authorizer.RequireAnyRoleAuthorizer;
import org.pac4j.core.client.Clients;
import org.pac4j.core.config.Config;
import org.pac4j.core.config.ConfigFactory;
import org.pac4j.core.http.callback.NoParameterCallbackUrlResolver;
import org.pac4j.http.client.direct.DirectBasicAuthClient;
import org.pac4j.kerberos.client.indirect.IndirectKerberosClient;
import org.pac4j.kerberos.credentials.authenticator.SunJaasKerberosTicketValidator;
import org.pac4j.saml.client.SAML2Client;
import org.pac4j.saml.config.SAML2Configuration;
import org.pac4j.sparkjava.DefaultHttpActionAdapter;
import org.springframework.core.io.FileSystemResource;

public class LoginConfigFactory implements ConfigFactory {

    private final String loginUrl;
    private final String callbackUrl;
    private final ServerConfig serverConfig;

    public LoginConfigFactory(final String loginUrl, final String callbackUrl, ServerConfig config) {
        this.loginUrl = loginUrl;
        this.callbackUrl = callbackUrl;
        this.serverConfig = config;
    }

    @Override
    public Config build(final Object... objects) {

        final FormClient formClient = new FormClient(loginUrl, new UserAuthenticator());

        final DirectBasicAuthClient directBasicAuthClient = new DirectBasicAuthClient(new UserAuthenticator());

        SAML2Configuration saml2ClientConfiguration = new SAML2Configuration("file:samlKeystore.jks", "<SAML_KEYSTORE_PASSWORD>", "<SAML_KEYSTORE_PASSWORD>", "file:idp-metadata.xml");
        // SAML authentications older than 3600 seconds are not accepted.
        saml2ClientConfiguration.setMaximumAuthenticationLifetime(3600);
        saml2ClientConfiguration.setServiceProviderEntityId("orson:tdo");
        saml2ClientConfiguration.setServiceProviderMetadataPath("sp-metadata.xml");
        // Forced authentication asks the identity provider to authenticate again rather than reuse
        // its existing session.
        saml2ClientConfiguration.setForceAuth(true);
        SAML2Client saml2Client = new SAML2Client(saml2ClientConfiguration);
        saml2Client.setAuthenticator(new SAMLAuthenticator());
        // The SAML callback URL is used as given, without a client-name query parameter.
        saml2Client.setCallbackUrlResolver(new NoParameterCallbackUrlResolver());

        Clients clients;
        // Kerberos is wired in only when authClient is exactly "IndirectKerberosClient". The
        // servicePrincipal and keytab auth properties override the defaults shown here.
        if("IndirectKerberosClient".equals(serverConfig.getAuthClient())) {
            SunJaasKerberosTicketValidator validator = new SunJaasKerberosTicketValidator();
            validator.setServicePrincipal(serverConfig.getAuthProperties().getOrDefault("servicePrincipal", "HTTP/tdo.localhost.com@LOCALHOST.COM").toString());
            validator.setKeyTabLocation(new FileSystemResource(serverConfig.getAuthProperties().getOrDefault("keytab", "tdo.keytab").toString()));
            IndirectKerberosClient kerberosClient = new IndirectKerberosClient(new KrbAuthenticator(validator));
            kerberosClient.setCallbackUrl(callbackUrl);
            clients = new Clients(callbackUrl, formClient, saml2Client, directBasicAuthClient, kerberosClient);
        } else {
            clients = new Clients(callbackUrl, formClient, saml2Client, directBasicAuthClient);
        }

        final Config config = new Config(clients);
        config.setHttpActionAdapter(new DefaultHttpActionAdapter());
        // SecurityManager's form and basic-auth filters apply "orson". The "admin" authorizer
        // requires the role ROLE_ADMIN.
        config.addAuthorizer("orson", new UserAuthorizer());
        config.addAuthorizer("admin", new RequireAnyRoleAuthorizer<>("ROLE_ADMIN"));
        return config;
    }
}
