/*
 * Static helpers that fill request-scoped data on entities from the Spark session. That data is
 * the parent reference, the top project id, and the audit columns. The helpers also add query
 * parameters to a DataTransport. setTopId calls getTopId and then setParent, so the parent exists
 * before the top id is written onto it. setParams and updateHistoryColumns both take the user name
 * from the session's sessionInfo attribute. Every lookup uses session(false), so a request with no
 * session never creates one.
 */
package com.elderia.orson.api.rest.handler;

import com.elderia.orson.api.rest.config.SessionInfo;
import com.elderia.orson.api.rest.dto.SessionReference;
import com.elderia.orson.api.rest.security.SessionManager;
import com.elderia.orson.common.data.dto.DataTransport;
import com.elderia.orson.common.data.dto.EntityReference;
import com.elderia.orson.common.data.entities.Entity;
import com.elderia.orson.common.data.entities.ParentChild;
import com.elderia.orson.common.data.entities.Project;
import com.elderia.orson.common.data.enums.ComparisonOperator;
import com.elderia.orson.common.data.exception.ProcessingException;

import java.util.Date;

import org.selnotia.baseutils.util.FormatUtils;
import org.selnotia.baseutils.util.InternalLogger;

import spark.Request;
import spark.Session;

public class SessionEntityHandler {

    private SessionEntityHandler(){}

    /**
     * Prefers the id of the Project reference held in the session. It falls back to the projectId
     * query parameter, which is null when that parameter is absent.
     */
    @SuppressWarnings("unchecked")
    public static String getTopId(Request request) throws Exception {
        SessionReference<Project> topObjRef = SessionManager.getInstance().getSessionObjRef(request, Project.class);
        if(FormatUtils.isValid(topObjRef) && FormatUtils.isValid(topObjRef.getId())) {
            return topObjRef.getId();
        }

        return request.queryParams("projectId");
    }

    /**
     * Requests referred from a /public/ page that carry no sessionInfo attribute return at once
     * and leave the entity untouched. Top entities and requests with no usable top id are also
     * left as they are. Otherwise setParent runs first, because the top id is then written onto
     * the entity's parent reference.
     */
    @SuppressWarnings("unchecked")
    public static <E extends Entity> void setTopId(E entity, Request request) throws Exception {
        String referer = request.headers("Referer");

        Session session = request.session(false);
        if(FormatUtils.isValid(referer) && referer.contains("/public/")
                && (session == null || session.attribute("sessionInfo") == null)) {
            return;
        }

        String topId = getTopId(request);
        if(FormatUtils.isValid(topId) && !entity.isTopEntity()) {
            if (!entity.hasParent()) {
                setParent(entity, request);
            }

            if (!entity.hasTopId() ) {
                entity.getParent().setTopId(topId);
            }
        }
    }

    /**
     * Runs only for non-top entities with no parent yet. It looks up the parent's name and class
     * from the entity's ParentChild entry. It throws a ProcessingException when the session has no
     * entry under that parent name. Otherwise it wraps the session's reference to the parent class
     * in a new EntityReference.
     */
    @SuppressWarnings("unchecked")
    public static <E extends Entity> void setParent(E entity, Request request) throws Exception {
        if(!entity.hasParent() && !entity.isTopEntity()) {
            ParentChild<E> pcEntry = entity.getParentChild();
            String parentName = pcEntry.getParentName();

            SessionInfo sessionInfo = SessionManager.getInstance().getSessionInfo(request.session(false));

            if(!sessionInfo.containsEntity(parentName)){
                throw new ProcessingException("PROC_EX", "Error No Parent assigned to the Entity");
            }

            EntityReference entityReference = new EntityReference<>(SessionManager.getInstance().getSessionObjRef(request, pcEntry.getParentClass()));
            entity.setParent(entityReference);
        }
    }

    /**
     * Adds parent.id only when the entity lacks a parent and the session holds one under the
     * parent name. It always tries to add currentUser and ip with NOT_EQL. Any exception is logged
     * and the params are returned as built so far, so callers never see a failure here.
     */
    @SuppressWarnings("unchecked")
    public static <E extends Entity> DataTransport setParams(E entity, Request request, DataTransport params) {
        try {
            if (!entity.hasParent() && !entity.isTopEntity()) {
                String parentName = entity.getParentChild().getParentName();
                SessionInfo sessionInfo = SessionManager.getInstance().getSessionInfo(request.session(false));

                if (sessionInfo.containsEntity(parentName)) {
                    SessionReference ref = SessionManager.getInstance().getSessionObjRef(request, entity.getParentChild().getParentClass());
                    params.putValue("parent.id", ref.getId());
                }
            }

            params.add("currentUser", getCurrentUserName(request), ComparisonOperator.NOT_EQL);
            params.add("ip", request.ip(), ComparisonOperator.NOT_EQL);

        } catch (Exception e){
            InternalLogger.log(SessionEntityHandler.class, "ERROR while checking the Entity type", e);
        }

        return params;
    }

    /**
     * Does nothing without a sessionInfo attribute. createdBy and createdDate are set only when
     * createdBy is null or empty, so an existing creator is kept. lastUpdatedBy and
     * lastUpdatedDate are always overwritten, and on a first save they share the same Date as the
     * created date.
     */
    @SuppressWarnings("unchecked")
    public static <E extends Entity> void updateHistoryColumns(E entity, Request request) throws Exception {
        Session session = request.session(false);
        if(session != null && session.attribute("sessionInfo") != null) {
            SessionInfo sessionInfo = SessionManager.getInstance().getSessionInfo(session);
            String userName = sessionInfo.getProfile().getUserName();
            Date currentDate = new Date();
            if(entity.getCreatedBy() == null || entity.getCreatedBy().isEmpty()) {
                entity.setCreatedBy(userName);
                entity.setCreatedDate(currentDate);
            }
            entity.setLastUpdatedBy(userName);
            entity.setLastUpdatedDate(currentDate);
        }
    }

    /**
     * Returns an empty string when there is no session, no sessionInfo attribute, or any exception
     * while reading the profile. Callers therefore always get a non-null name.
     */
    @SuppressWarnings("unchecked")
    public static String getCurrentUserName(Request request){
        Session session = request.session(false);
        try {
            if (session != null && session.attribute("sessionInfo") != null) {
                SessionInfo sessionInfo = SessionManager.getInstance().getSessionInfo(session);

                return sessionInfo.getProfile().getUserName();
            }
        } catch (Exception e){
            InternalLogger.log(SessionEntityHandler.class, "ERROR while retrieving current user name.");
        }

        return "";
    }

}
