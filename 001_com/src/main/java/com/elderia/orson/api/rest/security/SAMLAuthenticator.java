/*
 * SAML authenticator that takes the login name from the "tdoUsername" response attribute and an
 * email from the NameID, then hands both to the shared external login. A missing credential, a
 * missing attribute or an empty first value each throws a logged CredentialsException.
 */
package com.elderia.orson.api.rest.security;

import org.selnotia.baseutils.util.FormatUtils;
import org.selnotia.baseutils.util.InternalLogger;
import org.pac4j.core.context.WebContext;
import org.pac4j.core.exception.CredentialsException;
import org.pac4j.saml.credentials.SAML2Credentials;

public class SAMLAuthenticator implements org.pac4j.core.credentials.authenticator.Authenticator<SAML2Credentials>, Authenticator {

    private static String TDO_USERNAME_ATTR = "tdoUsername";

    @Override
    public void validate(SAML2Credentials credentials, WebContext webContext) {
        if (credentials == null) {
            RuntimeException e = new CredentialsException("No credential");
            InternalLogger.log(getClass(), "SAMLAuthenticator error: ", e);
            throw e;
        }

        // Attribute names are compared ignoring case, and the first match wins.
        SAML2Credentials.SAMLAttribute tdoUserName = credentials.getAttributes().stream().filter(attr -> TDO_USERNAME_ATTR.equalsIgnoreCase(attr.getName())).findFirst().orElse(null);

        if(tdoUserName == null) {
            RuntimeException e = new CredentialsException("No " + TDO_USERNAME_ATTR + " in SAML response. Check Identity Provider configuration.");
            InternalLogger.log(getClass(), "SAMLAuthenticator error: ", e);
            throw e;
        }
        // Only the first attribute value is checked and used. It is lowercased, so "JDoe" logs in
        // as "jdoe".
        if(tdoUserName.getAttributeValues().isEmpty() || !FormatUtils.isValid(tdoUserName.getAttributeValues().get(0))) {
            RuntimeException e = new CredentialsException("No value specified for " + TDO_USERNAME_ATTR + " attribute in SAML response.");
            InternalLogger.log(getClass(), "SAMLAuthenticator error: ", e);
            throw e;
        }
        String tdoUserNameValue = tdoUserName.getAttributeValues().get(0).toLowerCase();
        String nameId = credentials.getNameId().getValue();
        // The NameID is used as the email only if it contains "@". For a NameID of "abc", the
        // email becomes "jdoe@changeit".
        String email = FormatUtils.isValid(nameId) && nameId.contains("@") ? nameId : tdoUserNameValue+"@changeit";
        authenticateExternal(tdoUserNameValue, email, credentials, webContext);
    }

}
