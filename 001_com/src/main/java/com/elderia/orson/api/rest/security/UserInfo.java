/*
 * Holds the signed-in user's name, display name, role, locale, permissions and the read-only and
 * workflow flags as a data object kept in the session. It can be filled from a stored User, from
 * plain values, or from the pac4j CommonProfile built at sign-in. On that last path the two flags
 * travel as profile attributes under the READ_ONLY and WORK_FLOW_ACCESS keys.
 */
package com.elderia.orson.api.rest.security;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.elderia.orson.common.data.entities.User;

import java.beans.Transient;
import java.util.Collection;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import org.selnotia.baseutils.dto.BaseDTO;
import org.pac4j.core.profile.CommonProfile;

public class UserInfo extends BaseDTO {

    /**
     * Attribute keys that sign-in writes to the profile and the profile constructor reads back;
     * both sides must use these same constants.
     */
    public static final String READ_ONLY = "$_read_only_flag";
    public static final String WORK_FLOW_ACCESS = "$_work_flow_flag";
    private String userName;
    private String displayName;
    private String role;
    /**
     * Defaults to the JVM locale at construction; the profile constructor replaces it with the
     * profile's locale.
     */
    private Locale locale = Locale.getDefault();
    private Set<String> permissions = new HashSet<>();
    private boolean readOnly = false;
    private boolean workFlowAccess = false;

    public UserInfo() {
    }

    /**
     * Copies the name, the first name as display name, the role and the read-only flag; workflow
     * access stays false and permissions stay empty.
     */
    public UserInfo(User user) {
        this.userName = user.getUsername();
        this.displayName = user.getFirstName();
        this.role = user.getRole();
        this.readOnly = user.isReadOnly();
    }

    /**
     * The name doubles as the display name, and the role stays null.
     */
    public UserInfo(String userName) {
        this.userName = userName;
        this.displayName = userName;
    }

    public UserInfo(String userName, String role, String displayName) {
        this.role = role;
        this.userName = userName;
        this.displayName = displayName;
    }

    public UserInfo(String userName, String role, String displayName, Locale locale) {
        this.role = role;
        this.userName = userName;
        this.displayName = displayName;
        this.locale = locale;
    }

    /**
     * A flag counts as set only when its attribute is exactly Boolean.TRUE, so a missing attribute
     * or the string "true" gives false. When there are several roles, only the first from the
     * set's iterator is kept; with none, the role stays null.
     */
    public UserInfo(CommonProfile profile) {

        this.userName = profile.getUsername();
        this.displayName = profile.getDisplayName();
        this.locale = profile.getLocale();
        this.permissions = profile.getPermissions();
        this.readOnly = Boolean.TRUE.equals(profile.getAttribute(READ_ONLY));
        this.workFlowAccess = Boolean.TRUE.equals(profile.getAttribute(WORK_FLOW_ACCESS));
        Set<String> roles = profile.getRoles();
        if (roles != null && roles.isEmpty() == false) {
            this.role = roles.iterator().next();
        }
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public Locale getLocale() {
        return locale;
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    public Set<String> getPermissions() {
        return permissions;
    }

    public void setPermissions(Set<String> permissions) {
        this.permissions = permissions;
    }

    /**
     * These annotations keep the helper mutators out of bean introspection and JSON mapping, so
     * only the getter and setter pair defines the permissions property.
     */
    @Transient
    @JsonIgnore
    public void addPermission(String permission) {
        permissions.add(permission);
    }

    @Transient
    @JsonIgnore
    public void addPermissions(String... permissions) {
        // Each value goes through addPermission, so duplicates collapse in the set.
        for (String permission : permissions) {
            addPermission(permission);
        }
    }

    @Transient
    @JsonIgnore
    public void addPermissions(Collection<String> permissions) {
        this.permissions.addAll(permissions);
    }

    @Transient
    @JsonIgnore
    public void removePermission(String permission) {
        permissions.remove(permission);
    }

    @Transient
    @JsonIgnore
    public void removePermissions(String... permissions) {
        for (String permission : permissions) {
            removePermission(permission);
        }
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public boolean isWorkFlowAccess() {
        return workFlowAccess;
    }

    public void setWorkFlowAccess(boolean workFlowAccess) {
        this.workFlowAccess = workFlowAccess;
    }
}
