package com.elderia.orson.api.rest.security;

import com.elderia.orson.common.data.dto.DataTransport;
import com.elderia.orson.common.data.entities.LdapConfiguration;
import com.elderia.orson.common.data.entities.User;
import com.elderia.orson.common.data.entities.events.SessionEvent;
import com.elderia.orson.common.data.exception.DataProcessingException;
import com.elderia.orson.common.data.exception.ObjectNotFoundException;
import com.elderia.orson.common.data.exception.ProcessingException;
import com.elderia.orson.common.data.exception.ResolverException;
import com.elderia.orson.common.data.exception.ResourceNotFoundException;
import com.elderia.orson.common.data.model.EntityList;
import com.elderia.orson.common.resources.ResourceManager;
import com.elderia.orson.common.resources.adapter.Resource;
import com.elderia.orson.common.transport.dispatching.TaskDelegate;
import com.elderia.orson.common.transport.handler.OperationFacade;
import com.elderia.orson.common.transport.task.CreateTask;
import com.elderia.orson.common.transport.task.TaskMetadata;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

import org.selnotia.baseutils.security.AES;
import org.selnotia.baseutils.security.PasswordHandler;
import org.selnotia.baseutils.util.InternalLogger;
import org.pac4j.core.context.WebContext;
import org.pac4j.core.credentials.UsernamePasswordCredentials;
import org.pac4j.core.exception.CredentialsException;
import org.pac4j.core.profile.CommonProfile;
import org.pac4j.core.util.CommonHelper;
import org.pac4j.sparkjava.SparkWebContext;

public class UserAuthenticator implements org.pac4j.core.credentials.authenticator.Authenticator<UsernamePasswordCredentials> {

    @Override
    public void validate(UsernamePasswordCredentials credentials, WebContext context) throws CredentialsException {
        if (credentials == null) {
            throw new CredentialsException("No credential");
        }
        final String username = credentials.getUsername();
        final String password = credentials.getPassword();
        if (CommonHelper.isBlank(username)) {
            throw new CredentialsException("Username cannot be blank");
        }
        if (CommonHelper.isBlank(password)) {
            throw new CredentialsException("Password cannot be blank");
        }

        final User user = validateCredentials(username, password);

        // check active sessions limit
        try {
            if (!SessionManager.loginUser(username)) {
                throw new CredentialsException("Active sessions limit has been reached for user " + username + ", please contact support team.");
            }
            SessionManager.updateLastLoginDate(user);
        } catch (ProcessingException e) {
            throw new CredentialsException(e);
        }

        final CommonProfile profile = new CommonProfile();
        profile.setId(user.getUsername());
        profile.addAttribute(UserInfo.READ_ONLY, user.isReadOnly());
        profile.addAttribute(UserInfo.WORK_FLOW_ACCESS, user.isWorkFlowAccess());
        profile.addAttribute("username", user.getUsername());
        profile.addRole(user.getRole());
        profile.addPermissions(user.getAuthorityList());
        profile.setId(user.getId());
        credentials.setUserProfile(profile);

        final String ip = context.getRemoteAddr();
        SessionEvent event = new SessionEvent(username, ip);
        try {
            Resource<SessionEvent> adapter = ResourceManager.getInstance().getResource(SessionEvent.class);
            TaskMetadata<SessionEvent> md = new TaskMetadata<>();
            md.putEntityClass(SessionEvent.class);
            event = adapter.create(EntityList.put(event), md).get(0);

        } catch (ResourceNotFoundException | ResolverException | DataProcessingException e) {
            throw new RuntimeException(e);
        }

        context.getSessionStore().set(context, SessionEvent.class.getSimpleName(), event);
        // The session info names the signed-in user from the sign-in on: routes and the logout read only it.
        try {
            SessionManager.getInstance().getSessionInfo(((SparkWebContext) context).getSparkRequest().session()).setProfile(new UserInfo(profile));
        } catch (ProcessingException e) {
            throw new CredentialsException(e);
        }
    }

    public User validateCredentials(String username, String password) throws CredentialsException {
        //retrieve ldap configuration
        final DataTransport ldapSearchParams = DataTransport.init("name", "ldapconfiguration");
        final TaskMetadata<LdapConfiguration> ldapTaskMetadata = new TaskMetadata<>(LdapConfiguration.class);
        EntityList<LdapConfiguration> ldapConfigList = new EntityList<>();
        try {
            Resource<LdapConfiguration> adapter = ResourceManager.getInstance().getResource(LdapConfiguration.class);
            ldapConfigList.addAll(adapter.retrieveCriteria(ldapSearchParams, ldapTaskMetadata));
        } catch (Exception e) {
            InternalLogger.log(getClass(),"Error while retrieving LDAP configuration", e);
            throw new CredentialsException(e);
        }
        //retrieve the user
        final DataTransport params = DataTransport.init("username", username);
        final TaskMetadata<User> metadata = new TaskMetadata<>(User.class);
        EntityList<User> users = new EntityList<>();
        try {
            Resource<User> adapter = ResourceManager.getInstance().getResource(User.class);
            users.addAll(adapter.retrieveCriteria(params, metadata));
        } catch (Exception e) {
            InternalLogger.log(getClass(),"Error while validating the credentials", e);
            throw new CredentialsException(e);
        }

        if (users.isEmpty() && ldapConfigList.isEmpty()) {
            throw new CredentialsException("Username : does not exist");
        }
        User user = users.get();
        //if the ldap feature is configured properly
        if (!ldapConfigList.isEmpty()) {
            LdapConfiguration ldapConfig = ldapConfigList.get();
            if (Boolean.TRUE.equals(ldapConfig.getEnabled())) {
                InitialDirContext ctx = null;
                Hashtable env = new Hashtable();
                env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
                env.put(Context.PROVIDER_URL, buildLdapProviderUrl(ldapConfig));
                if (Boolean.TRUE.equals(ldapConfig.getSsl())) {
                    env.put(Context.SECURITY_PROTOCOL, "ssl");
                }
                env.put(Context.SECURITY_AUTHENTICATION, "simple");
                env.put(Context.SECURITY_PRINCIPAL, ldapConfig.getBindDn());
                env.put(Context.SECURITY_CREDENTIALS, AES.decrypt(ldapConfig.getBindPassword(), "AES_KEY_PLACEHOLDER"));
                try {
                    ctx = new InitialDirContext(env);
                    String baseDn = ldapConfig.getBaseDn() == null ? "" : ldapConfig.getBaseDn();
                    String filter = ldapConfig.getFilter() == null ? "" : ldapConfig.getFilter();
                    //if the filter isnt configured in the ldap config, authenticate only with local db
                    if ("".equals(filter)) {
                        if (users.isEmpty()) {
                            throw new CredentialsException("Username : does not exist");
                        }
                        if (!PasswordHandler.check(password, user.getPassword())) {
                            throw new CredentialsException("Password : is not correct.");
                        }
                        return user;
                    }

                    // if the filter is set in the configuration but cant be found in ldap server down the line, throw exception
                    SearchControls searchControls = new SearchControls();
                    searchControls.setSearchScope(SearchControls.SUBTREE_SCOPE);
                    NamingEnumeration<SearchResult> results = ctx.search(baseDn, filter.replace("%username", escapeLdapFilterValue(username)), searchControls);

                    SearchResult searchResult = null;
                    if (results.hasMoreElements()) {
                        searchResult = results.next();
                    } else {
                        throw new CredentialsException("Failed to find the user in LDAP");
                    }
                    String dn = searchResult.getNameInNamespace();
                    env.put(Context.SECURITY_PRINCIPAL, dn);
                    env.put(Context.SECURITY_CREDENTIALS, password);
                    new InitialDirContext(env).close();  // Will throw exception if cant authenticate
                    // if we can authenticate and the user has also been previously configured
                    if (user != null || !Boolean.TRUE.equals(ldapConfig.getCreateUsersAutomatically())) {
                        if (user == null) {
                            throw new CredentialsException("Failed to find user " + username + ". Please create it.");
                        }
                        return user;
                    }
                    // we can authenticate but the user doesn't exist:
                    user = new User(username, password, username + "@nodomain", false);
                    ResourceManager.getInstance().getResource(User.class);
                    TaskMetadata<User> md = new TaskMetadata<>();
                    md.putEntityClass(User.class);
                    user.setRole("USER");
                    user.putUnique();
                    TaskDelegate<User, CreateTask<User>> delegate = OperationFacade.getInstance().create(EntityList.put(user), md);
                    delegate.dispatch();
                    return delegate.getResult().getOutput().single();

                } catch (NamingException e) {
                    // log the error e, return a bad creds exception
                    InternalLogger.log(getClass(),"Error while searching LDAP", e);
                    throw new CredentialsException("Error while searching LDAP: " + e.getMessage());

                } catch (ResourceNotFoundException | ResolverException | DataProcessingException e) {
                    // just fail in case of unknown exception creating user:
                    InternalLogger.log(getClass(),"Error while creating user account", e);
                    throw new CredentialsException(e);
                } catch (ProcessingException e) {
                    InternalLogger.log(getClass(),"Error while creating user account", e);
                    throw new CredentialsException(e);
                } catch (ObjectNotFoundException e) {
                    InternalLogger.log(getClass(),"Error while creating user account", e);
                    throw new CredentialsException(e);
                } finally {
                    if (ctx != null) {
                        try {
                            ctx.close();
                        } catch (NamingException e) {
                            InternalLogger.log(getClass(),"Error while closing LDAP context", e);
                        }
                    }
                }

            }
        }
        // end of ldap authorization, either ldap was not configured or it didnt complete successful so do internal authorization
        if (users.isEmpty()) {
            throw new CredentialsException("Username : does not exist");
        }
        String hashedPassword = user.getPassword();
        if (!PasswordHandler.check(password, hashedPassword)) {
            throw new CredentialsException("Password : is not correct.");
        }
        return user;
    }

    // Escapes the LDAP filter special characters of a value (RFC 4515)
    private static String escapeLdapFilterValue(String value) {
        StringBuilder escaped = new StringBuilder();
        for (char c : value.toCharArray()) {
            switch (c) {
                case '\\':
                    escaped.append("\\5c");
                    break;
                case '*':
                    escaped.append("\\2a");
                    break;
                case '(':
                    escaped.append("\\28");
                    break;
                case ')':
                    escaped.append("\\29");
                    break;
                case '\u0000':
                    escaped.append("\\00");
                    break;
                default:
                    escaped.append(c);
            }
        }
        return escaped.toString();
    }

    private String buildLdapProviderUrl(LdapConfiguration config) {
        return new StringBuilder("ldap").append(Boolean.TRUE.equals(config.getSsl()) ? "s" : "").append("://").append(config.getServer()).append(":").append(config.getPort()).toString();

    }
}
