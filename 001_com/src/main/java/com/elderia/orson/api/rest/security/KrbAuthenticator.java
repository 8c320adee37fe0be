package com.elderia.orson.api.rest.security;

import org.pac4j.core.context.WebContext;
import org.pac4j.core.profile.CommonProfile;
import org.pac4j.kerberos.credentials.KerberosCredentials;
import org.pac4j.kerberos.credentials.authenticator.KerberosAuthenticator;
import org.pac4j.kerberos.credentials.authenticator.KerberosTicketValidator;

public class KrbAuthenticator extends KerberosAuthenticator implements Authenticator {

    public KrbAuthenticator(KerberosTicketValidator ticketValidator) {
        super(ticketValidator);
    }

    @Override
    public void validate(KerberosCredentials credentials, WebContext context) {
        try {
            super.validate(credentials, context);
            CommonProfile profile = credentials.getUserProfile();
            // The part before "@" becomes the username, and the realm after it becomes the email
            // domain.
            String[] parts = profile.getId().split("@");
            String tdoUserNameValue = parts[0].toLowerCase();
            String email = (tdoUserNameValue + "@" + parts[1]).toLowerCase();
            authenticateExternal(tdoUserNameValue, email, credentials, context);
        } catch (Exception e) {
            // The exception is printed and then rethrown unchanged, so pac4j still sees the
            // failure.
            e.printStackTrace();
            throw e;
        }
    }

}
