/*
 * Gathers the state kept for one user session: an id, product info, the user's profile, free-form
 * attributes, and a map of selected entities held as SessionReference objects. putSession copies
 * an HttpSession into this object, sending SessionReference values to the entity map and all other
 * values to the attributes. The other methods read, add and remove entries of those two maps by
 * key. isTopEntity checks whether a selected entity has no parent other than itself.
 */
package com.elderia.orson.api.rest.config;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.elderia.orson.api.rest.dto.SessionReference;
import com.elderia.orson.api.rest.security.UserInfo;
import com.elderia.orson.common.data.entities.Entity;
import com.elderia.orson.common.data.entities.User;

import java.beans.Transient;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.servlet.http.HttpSession;

import org.selnotia.baseutils.dto.BaseDTO;
import org.selnotia.baseutils.dto.BeanMap;
import org.selnotia.baseutils.dto.DynaMap;
import org.selnotia.baseutils.util.ClassLoadUtil;
import org.selnotia.baseutils.util.FormatUtils;
import org.selnotia.baseutils.util.InternalLogger;

public class SessionInfo extends BaseDTO {
    private String id;
    private ProductInfo info = new ProductInfo();
    private UserInfo profile = new UserInfo();
    /**
     * The map starts with pinMenu set to "0", so that key exists before any session values are
     * copied in; clearAttributes removes it along with everything else.
     */
    private DynaMap attributes = new DynaMap() {
        {
            put("pinMenu", "0");
        }
    };
    /**
     * Keyed by a name that depends on the method that added the entry: a session attribute name, a
     * given key, or a class name.
     */
    private BeanMap<SessionReference> selectedEntities = new BeanMap<>();

    public SessionInfo() {
    }

    public SessionInfo(HttpSession session) {
        putSession(session);
    }

    public SessionInfo(HttpSession session, UserInfo profile) {
        putSession(session);
        this.profile = profile;
    }

    public SessionInfo(HttpSession session, ProductInfo productInfo) {
        putSession(session);
        this.info = productInfo;
    }

    /**
     * putSession runs first, and it never sets the profile or the product info, so the values
     * passed here replace the defaults.
     */
    public SessionInfo(HttpSession session, UserInfo profile, ProductInfo productInfo) {
        putSession(session);
        this.profile = profile;
        this.info = productInfo;
    }

    /**
     * The user becomes the first selected entity, keyed by its lowercased simple class name, for
     * example user for a User instance.
     */
    public SessionInfo(String id, User user) {
        this.id = id;
        this.profile = new UserInfo(user);
        selectedEntities.put(user.getClass().getSimpleName().toLowerCase(), new SessionReference<>(user));
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public ProductInfo getInfo() {
        return info;
    }

    public void setInfo(ProductInfo info) {
        this.info = info;
    }

    public UserInfo getProfile() {
        return profile;
    }

    public void setProfile(UserInfo profile) {
        this.profile = profile;
    }

    public DynaMap getAttributes() {
        return attributes;
    }

    public BeanMap<SessionReference> getSelectedEntities() {
        return selectedEntities;
    }

    public void setSelectedEntities(BeanMap<SessionReference> selectedEntities) {
        this.selectedEntities = selectedEntities;
    }

    @JsonIgnore
    @Transient
    public <E extends Entity> void putSessionEntity(E entity) {
        // Keys the entry by the simple class name without lowercasing, for example User.
        putSessionEntity(entity.getClass().getSimpleName(), entity);
    }

    @JsonIgnore
    @Transient
    public <E extends Entity> void putSessionEntity(String entityKey, E entity) {
        selectedEntities.put(entityKey, new SessionReference<>(entity));
    }

    @JsonIgnore
    @Transient
    public <E extends Entity> SessionReference<E> getSessionEntity(String entityKey) {
        return selectedEntities.get(entityKey);
    }

    @JsonIgnore
    @Transient
    public Object getAttribute(String name) {
        return attributes.get(name);
    }

    @JsonIgnore
    @Transient
    public <T> T getAttribute(String name, Class<T> objectClass){
        return attributes.getObject(name, objectClass);
    }

    @JsonIgnore
    @Transient
    public void putAttribute(String name, Object value) {
        attributes.put(name, value);
    }

    @JsonIgnore
    @Transient
    public List<SessionReference> getSessionReferences() {
        // Returns a new list, so changing it leaves the map alone, whereas getSessionReferenceMap
        // hands out the live map.
        return new ArrayList<>(selectedEntities.values());
    }

    @JsonIgnore
    @Transient
    public BeanMap<SessionReference> getSessionReferenceMap() {
        return selectedEntities;
    }

    @JsonIgnore
    @Transient
    public void putSession(HttpSession session) {
        // Overwrites the id and adds to both maps without clearing them, so a later call replaces
        // entries with the same names and keeps the others.
        this.id = session.getId();
        Enumeration<String> attributeNames = session.getAttributeNames();
        while(attributeNames.hasMoreElements()){
            String name = attributeNames.nextElement();
            Object value = session.getAttribute(name);
            // A value goes to selectedEntities only when it passes FormatUtils.isValid and its
            // class is SessionReference or a subclass; every other value, including rejected ones,
            // goes into attributes.
            if (FormatUtils.isValid(value) && SessionReference.class.isAssignableFrom(value.getClass())) {
                try {
                    SessionReference bean = ClassLoadUtil.bindObject(value, SessionReference.class);
                    selectedEntities.put(name, bean);
                } catch (ClassNotFoundException e) {
                    InternalLogger.log(getClass(), "ERROR while binding object to SessionReference");
                }
            }else {
                attributes.put(name, value);
            }
        }
    }

    public Boolean containsAttribute(String name) {
        return attributes.containsKey(name);
    }

    public Boolean containsEntity(String entityClassName) {
        return selectedEntities.containsKey(entityClassName);
    }

    @JsonIgnore
    @Transient
    public Object removeAttribute(String name) {
        return attributes.remove(name);
    }

    @JsonIgnore
    @Transient
    public <E extends Entity> SessionReference<E> removeEntity(String entityKey) {
        return selectedEntities.remove(entityKey);
    }

    @JsonIgnore
    @Transient
    public void clearAttributes(){
        attributes.clear();
    }

    @JsonIgnore
    @Transient
    public void clearEntities() {
        selectedEntities.clear();
    }

    public Boolean isTopEntity(String entityName) {
        boolean check = false;
        if (containsEntity(entityName)){
            SessionReference previous = getSessionEntity(entityName);
            // True only when the entity is present and valid and has either no valid parent id or
            // a parent id equal to its own id. An entity whose parent is a different object gives
            // false.
            if (FormatUtils.isValid(previous) && (!FormatUtils.isValid(previous.getParentId()) || previous.getParentId().equals(previous.getId()))){
                check = true;
            }
        }
        return check;
    }
}
