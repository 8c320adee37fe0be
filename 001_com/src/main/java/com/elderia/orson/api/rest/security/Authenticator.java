/*
 * Shared login step for external identity providers, used by the SAML and Kerberos authenticators
 * once they have a username and email. It finds the local user by username or creates one,
 * registers the login with SessionManager, and attaches a pac4j profile built from that user to
 * the credentials. It then persists a SessionEvent holding the client address and stores it in the
 * web session under the SessionEvent class's simple name. LogoutLogic later reads the event back
 * from that key.
 */
package com.elderia.orson.api.rest.security;

import com.elderia.orson.common.data.dto.DataTransport;
import com.elderia.orson.common.data.entities.User;
import com.elderia.orson.common.data.entities.events.SessionEvent;
import com.elderia.orson.common.data.exception.DataProcessingException;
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

import org.selnotia.baseutils.security.PasswordHandler;
import org.selnotia.baseutils.util.InternalLogger;
import org.pac4j.core.context.WebContext;
import org.pac4j.core.credentials.Credentials;
import org.pac4j.core.exception.CredentialsException;
import org.pac4j.core.profile.CommonProfile;

public interface Authenticator {

    default void authenticateExternal(String userName, String email, Credentials credentials, WebContext webContext) {
        // Existing users are matched on the "username" criterion only. The email argument is used
        // only when a new user is created.
        DataTransport params = DataTransport.init("username", userName);
        TaskMetadata<User> metadata = new TaskMetadata<>(User.class);
        User result = null;
        EntityList<User> users = new EntityList<>();
        try {
            Resource<User> adapter = ResourceManager.getInstance().getResource(User.class);
            users.addAll(adapter.retrieveCriteria(params, metadata));
            // On the first external login, the user is provisioned with role "USER", and the
            // password set by the constructor is hashed before the record is stored.
            if(users.isEmpty()) {
                result = new User(userName, userName, email, false);
                TaskMetadata<User> md = new TaskMetadata<>();
                md.putEntityClass(User.class);
                result.setPassword(PasswordHandler.hash(result.getPassword()));
                result.setRole("USER");
                result.putUnique();
                TaskDelegate<User, CreateTask<User>> delegate = OperationFacade.getInstance().create(EntityList.put(result), md);
                delegate.dispatch();
                // The record returned by the dispatched create task replaces the local object, so
                // the profile below gets the stored user's id.
                result = delegate.getResult().getOutput().single();
            } else {
                result = users.get();
            }
        } catch (Exception e) {
            InternalLogger.log(getClass(),"Error while finding user from external response",e);
            throw new CredentialsException(e);
        }
        try {
            // A false result means the user's active session limit is reached. The login is
            // rejected before any profile is set on the credentials.
            if(!SessionManager.loginUser(result.getUsername())) {
                RuntimeException e = new CredentialsException("Active sessions limit has been reached for user "+result.getUsername()+", please contact support team.");
                InternalLogger.log(getClass(), "Authenticator error: ", e);
                throw e;
            }
            SessionManager.updateLastLoginDate(result);
        } catch (ProcessingException e) {
            InternalLogger.log(getClass(),"Authenticator error: ",e);
            throw new CredentialsException(e);
        }
        // The profile carries the read-only and workflow flags, the username, the role, the
        // authority list and the user id.
        CommonProfile profile = new CommonProfile();
        profile.addAttribute("$_read_only_flag", result.isReadOnly());
        profile.addAttribute("$_work_flow_flag", result.isWorkFlowAccess() );
        profile.addAttribute("username", result.getUsername());
        profile.addRole(result.getRole());
        profile.addPermissions(result.getAuthorityList());
        profile.setId(result.getId());
        credentials.setUserProfile(profile);

        String ip = webContext.getRemoteAddr();
        SessionEvent event = new SessionEvent(result.getUsername(), ip);
        try {
            Resource<SessionEvent> adapter = ResourceManager.getInstance().getResource(SessionEvent.class);
            TaskMetadata<SessionEvent> md = new TaskMetadata<>();
            md.putEntityClass(SessionEvent.class);
            // The created event returned by the resource replaces the local one, so the copy put
            // in the session is the stored record. Failures here surface as a plain
            // RuntimeException, not a credentials error.
            event = adapter.create(EntityList.put(event), md).get(0);
        } catch (ResourceNotFoundException | ResolverException | DataProcessingException e) {
            throw new RuntimeException(e);
        }
        webContext.getSessionStore().set(webContext, SessionEvent.class.getSimpleName(), event);
    }

}
