/*
 * pac4j form client that reports the authenticator's own exception message as the login error, for
 * example the session-limit text.
 */
package com.elderia.orson.api.rest.security;

public class FormClient extends org.pac4j.http.client.indirect.FormClient {

    @Override
    protected String computeErrorMessage(Exception e) {
        return e.getMessage();
    }

    public FormClient(String loginUrl,
                      org.pac4j.core.credentials.authenticator.Authenticator usernamePasswordAuthenticator) {
        super(loginUrl, usernamePasswordAuthenticator);
    }
}
