/*
 * Keeps per-request session state for the REST layer and counts how many sessions each user has
 * open. getSessionInfo builds a SessionInfo on first use, holding product config, the signed-in
 * profile and the selected entities, and stores it under the single SESSION_INFO attribute. The
 * other instance methods read or change that object and write it back. The static login and logout
 * methods adjust an in-memory count per upper-cased user name and save it on the user's record
 * through TaskOperations, so loginUser must run before logoutSession for the same user. Session
 * event end dates and last login dates are saved through the same operations.
 */
package com.elderia.orson.api.rest.security;

import com.elderia.orson.api.rest.config.ProductInfo;
import com.elderia.orson.api.rest.config.SessionInfo;
import com.elderia.orson.api.rest.dto.SessionReference;
import com.elderia.orson.common.data.dto.DataTransport;
import com.elderia.orson.common.data.entities.Entity;
import com.elderia.orson.common.data.entities.User;
import com.elderia.orson.common.data.entities.events.SessionEvent;
import com.elderia.orson.common.data.exception.ProcessingException;
import com.elderia.orson.common.data.model.EntityList;
import com.elderia.orson.common.data.model.IdList;
import com.elderia.orson.common.resources.ResourceManager;
import com.elderia.orson.common.resources.adapter.Resource;
import com.elderia.orson.common.transport.handler.TaskOperations;
import com.elderia.orson.common.transport.task.TaskMetadata;

import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.selnotia.baseutils.config.ConfigurationManager;
import org.selnotia.baseutils.dto.BeanMap;
import org.selnotia.baseutils.util.ClassLoadUtil;
import org.selnotia.baseutils.util.FormatUtils;
import org.selnotia.baseutils.util.InternalLogger;
import org.pac4j.core.profile.CommonProfile;

import spark.Request;
import spark.Session;

/**
 * Only field in session should be "sessionInfo", all other data can be accessed through this.
 */
public class SessionManager {
    /**
     * Shared task operations used for every entity lookup and update in this class, on both the
     * static and the instance paths.
     */
    private static TaskOperations operations = new TaskOperations();
    /**
     * Eager singleton; the private constructor keeps other code from creating a second instance.
     */
    private static SessionManager instance = new SessionManager();
    public static final String SESSION_INFO = "sessionInfo";
    /**
     * Open session count per user name, keyed in upper case so "alice" and "ALICE" share one
     * counter; it lives in memory only and is shared by all sessions.
     */
    private static final ConcurrentMap<String, Integer> loggedUsers = new ConcurrentHashMap<>();
    /**
     * Maximum sessions per user; loginUser applies it only when it is above zero, so the value -1
     * lets every login through.
     */
    public static final Integer SESSIONS_PER_USER = -1;
    private SessionManager() {

    }

    public static SessionManager getInstance() {
        return instance;
    }

    /**
     * Selects an entity for the session by loading it by id through retrieveEntityId and storing
     * it under its simple name. If either the class name or the id is not valid, nothing changes
     * and the current SessionInfo is returned. If that simple name is already present and is the
     * top entity, all selected entities are cleared first, so choosing a new top-level record
     * drops everything chosen under the old one.
     */
    public <E extends Entity> SessionInfo createSessionAttribute(String entityClass, String entitySimpleName, String id, Session session)
            throws Exception {
        SessionInfo sessionInfo = getSessionInfo(session);
        if (FormatUtils.isValid(entityClass) && FormatUtils.isValid(id)) {
            Class<E> entityCls = ClassLoadUtil.getClassType(entityClass);
            E entity = retrieveEntityId(entityCls, id);
            if (sessionInfo.containsEntity(entitySimpleName) && sessionInfo.isTopEntity(entitySimpleName)) {
                sessionInfo.clearEntities();
            }
            sessionInfo.putSessionEntity(entitySimpleName, entity);
            // Writes the object back under the session attribute so the change is kept with the
            // session.
            session.attribute(SESSION_INFO, sessionInfo);
        }
        return sessionInfo;
    }

    /**
     * Deselects an entity. The entry named entityClass is removed only when its stored id matches,
     * and then every selected entry whose parent id equals that id is removed too, so children
     * picked under the record go with it. An invalid class name or id leaves the session
     * untouched.
     */
    public SessionInfo removeSessionAttribute(String entityClass, String id, Session session)
            throws Exception {
        SessionInfo sessionInfo = getSessionInfo(session);
        if (FormatUtils.isValid(entityClass) && FormatUtils.isValid(id)) {
            if (sessionInfo.containsEntity(entityClass)) {
                SessionReference sessionReference = sessionInfo.getSessionEntity(entityClass);
                if (sessionReference.getId().equals(id)) {
                    sessionInfo.removeEntity(entityClass);
                    session.attribute(SESSION_INFO, sessionInfo);
                }
            }
            // This runs even when no entry matched above, so child entries that point at the id
            // are dropped either way.
            BeanMap<SessionReference> referenceMap = sessionInfo.getSelectedEntities();
            referenceMap.keySet().stream().forEach((key) -> {
                SessionReference reference = referenceMap.get(key);
                String parentId = reference.getParentId();
                if (parentId.equals(id)) {
                    sessionInfo.removeEntity(key);
                }
            });
        }
        return sessionInfo;
    }

    /**
     * Returns the session's SessionInfo, building it on first use from the product config, the
     * signed-in profile when there is one, and the session id. It is then stored on the session so
     * later calls reuse the same object. Any failure during the build is logged and rethrown as
     * ProcessingException.
     */
    public SessionInfo getSessionInfo(Session session) throws ProcessingException {
        SessionInfo sessionInfo = session.attribute(SESSION_INFO);
        try {
            if (sessionInfo == null) {
                sessionInfo = new SessionInfo(session.raw());

                ProductInfo productInfo = ConfigurationManager.getInstance().getConfig("common", "product", ProductInfo.class);
                if (productInfo != null) {
                    sessionInfo.setInfo(productInfo);
                }

                // pac4j keeps profiles per client name; the profile for the security callback's
                // default client becomes the session's user.
                Map<String, CommonProfile> userProfile = session.attribute("pac4j" + "UserProfiles");
                if (userProfile != null) {
                    UserInfo userInfo = new UserInfo(userProfile.get(SecurityManager.getInstance().getCallback().getDefaultClient()));
                    sessionInfo.setProfile(userInfo);
                }
                sessionInfo.setId(session.id());
                session.attribute(SESSION_INFO, sessionInfo);
            }
        } catch (Exception e) {
            String errorMessage = "ERROR while retrieving the SessionInfo";
            InternalLogger.log(getClass(), errorMessage, e);
            throw new ProcessingException(errorMessage, e);
        }
        return sessionInfo;
    }

    /**
     * Stores an arbitrary value inside SessionInfo rather than as its own session attribute, so
     * SESSION_INFO stays the only session field.
     */
    public SessionInfo putSessionAttribute(String attribute, Object value, Session session) throws ProcessingException {
        SessionInfo info = getSessionInfo(session);
        info.putAttribute(attribute, value);
        session.attribute(SESSION_INFO, info);
        return info;
    }

    /**
     * Looks up the selected reference by the entity's simple name. session(false) does not create
     * a new session, and any failure is wrapped with the entity name in the message.
     */
    public <E extends Entity> SessionReference<E> getSessionObjRef(Request request, Class<E> entityClass) throws Exception {
        SessionReference<E> sessionReference = null;
        try {
            SessionInfo sessionInfo = SessionManager.getInstance().getSessionInfo(request.session(false));
            sessionReference = (SessionReference<E>) sessionInfo.getSessionEntity(entityClass.getSimpleName());
        } catch (Exception e) {
            throw new Exception("Error retrieving from Session Info :".concat(entityClass.getSimpleName()), e);
        }
        return sessionReference;
    }

    /**
     * Loads one entity of the given class by id through the shared task operations.
     */
    private <E extends Entity> E retrieveEntityId(Class<E> entityClass, String id) throws ProcessingException {
        TaskMetadata<E> metadata = new TaskMetadata<>();
        metadata.putEntityClass(entityClass);
        return operations.retrieveId(IdList.put(id), metadata).get();
    }

    /**
     * Decrement the logged users session by 1
     */
    public static void logoutSession(SessionInfo sessionInfo) {
        try {
            // The counter key is upper-cased as in loginUser, while the record lookup below uses
            // the name as stored in the profile.
            String userName = sessionInfo.getProfile().getUserName().toUpperCase();
            // Decrements atomically under the map's compute, then saves the new count on the
            // user's record.
            Integer loggedCount = loggedUsers.compute(userName, (k, v) -> v - 1);
            updateActiveSessionsCount(sessionInfo.getProfile().getUserName(), loggedCount);
        } catch (ProcessingException e) {
            String errorMessage = "ERROR while retrieving the SessionInfo";
            InternalLogger.log(SessionManager.class, errorMessage, e);
            e.printStackTrace();
        }
    }

    /**
     * Increment the logged users session by 1
     * To check whether the user logged in already max number of times, if so returns false
     *
     * @param userName Name of the user.
     *
     * @return True if user logged in successfully, false otherwise.
     *
     * @throws ProcessingException
     */
    public static boolean loginUser(String userName) throws ProcessingException {
        // A one-element array lets the compute lambda report a refusal, because a lambda cannot
        // assign a local variable.
        final boolean[] allowed = {true};
        // The check and the increment run atomically per key, so two concurrent logins cannot both
        // slip past a limit. With a limit of 2 and a count of 2, the lambda keeps 2 and marks the
        // login refused; with the current -1, a first login turns null into 1.
        Integer loggedCount = loggedUsers.compute(userName.toUpperCase(), (k, v) -> {
            int current = v == null ? 0 : v;
            if (SESSIONS_PER_USER > 0 && current >= SESSIONS_PER_USER) {
                allowed[0] = false;
                // Returning the old value leaves the entry unchanged.
                return v;
            }
            return current + 1;
        });
        if (!allowed[0]) {
            return false;
        }
        // Only an accepted login saves the count to the user record.
        updateActiveSessionsCount(userName, loggedCount);
        return true;
    }

    /**
     * Finds the user record whose username matches. Resource errors are logged and wrapped, and an
     * empty result raises ProcessingException.
     */
    private static User retrieveUser(String userName) throws ProcessingException {
        DataTransport params = DataTransport.init("username", userName);
        TaskMetadata<User> metadata = new TaskMetadata<>(User.class);
        EntityList<User> users = new EntityList<>();
        try {
            Resource<User> adapter = ResourceManager.getInstance().getResource(User.class);
            users.addAll(adapter.retrieveCriteria(params, metadata));
        } catch (Exception e) {
            InternalLogger.log(SessionManager.class, "Error retrieving User record", e);
            throw new ProcessingException("Error retrieving User record", e);

        }
        if (users.isEmpty()) {
            throw new ProcessingException("Username : does not exist");
        }

        return users.get();
    }

    /**
     * Stamps the event's end with the current time and saves it. Failures become unchecked
     * exceptions, so callers need no throws clause.
     */
    public static void finalizeSessionEvent(SessionEvent event) {
        try {
            event.setEndDate(new Date());
            operations.update(EntityList.put(event), SessionEvent.class);
        } catch (Exception e) {
            InternalLogger.log(SessionManager.class, "Error finalizing the session", e);
            throw new RuntimeException("Error finalizing the session", e);
        }
    }

    /**
     * Reloads the user by name and saves the given count on that record.
     */
    private static void updateActiveSessionsCount(String userName, Integer count) throws ProcessingException {
        User user = retrieveUser(userName);
        user.setActiveSessionsCount(count);
        operations.update(EntityList.put(user), User.class);
    }

    /**
     * Reloads the user by the given user's name instead of saving the object passed in, then
     * stamps the current time as the last login.
     */
    public static void updateLastLoginDate(User u) throws ProcessingException {
        User user = retrieveUser(u.getUsername());
        user.setLastLoginDate(new Date());
        operations.update(EntityList.put(user), User.class);
    }

    /**
     * Throws when there is no session or no signed-in profile. Otherwise it returns true only if
     * the profile's role is exactly "ADMIN", compared with case.
     */
    public boolean isCurrentUserAdmin(Session session) throws ProcessingException {
        if (session == null) {
            throw new ProcessingException("Active session is not found.");
        }
        SessionInfo info = getSessionInfo(session);
        if (info.getProfile() == null) {
            throw new ProcessingException("User profile is not found.");
        }
        return "ADMIN".equals(info.getProfile().getRole());
    }

}
