/*
 * Holds an application account: login name, password, contact and name details, role, and the
 * enabled, read-only and workflow-access flags. It also keeps the account's granted authorities
 * and its session and last-login bookkeeping. Most members are plain bean properties.
 * getAuthorityList derives the authority name strings from the authority objects and is kept out
 * of JSON.
 */
package com.elderia.orson.common.data.entities;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.elderia.orson.common.data.dto.LocalBaseGrantedAuthority;

import java.beans.Transient;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Application account. The password is stored hashed; role is "ADMIN" or "USER".
 */
public class User extends Entity {

    private static final long serialVersionUID = -1948372019583927150L;

    private String username;
    private String password;
    private String email;
    private String firstName;
    private String lastName;
    private String role;
    /**
     * A new account starts enabled and writable, with no workflow access, until a setter changes
     * this.
     */
    private boolean enabled = true;
    private boolean readOnly = false;
    private boolean workFlowAccess = false;
    /**
     * Starts as an empty list. setAuthorities may still replace it with null, and getAuthorityList
     * allows for that.
     */
    private List<LocalBaseGrantedAuthority> authorities = new ArrayList<>();
    /**
     * Uses Integer rather than int, so the count stays null until one has been set.
     */
    private Integer activeSessionsCount;
    private Date lastLoginDate;

    public User() {
    }

    /**
     * The entity name is the username.
     */
    public User(String username, String password, String email, boolean readOnly) {
        // Only username, password, email and readOnly are set here. Role and the first and last
        // names stay null. setUsername later changes only this field, not the entity name set by
        // super.
        super(username);
        this.username = username;
        this.password = password;
        this.email = email;
        this.readOnly = readOnly;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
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

    public List<LocalBaseGrantedAuthority> getAuthorities() {
        return authorities;
    }

    public void setAuthorities(List<LocalBaseGrantedAuthority> authorities) {
        this.authorities = authorities;
    }

    public Integer getActiveSessionsCount() {
        return activeSessionsCount;
    }

    public void setActiveSessionsCount(Integer activeSessionsCount) {
        this.activeSessionsCount = activeSessionsCount;
    }

    public Date getLastLoginDate() {
        return lastLoginDate;
    }

    public void setLastLoginDate(Date lastLoginDate) {
        this.lastLoginDate = lastLoginDate;
    }

    /**
     * The authority names, as granted permissions of the login profile.
     */
    @JsonIgnore
    @Transient
    public Collection<String> getAuthorityList() {
        // A null authorities list yields a new empty list. Otherwise each authority is mapped to
        // its getAuthority string in the same order, so two authorities give a two-element list.
        // The result is a fresh list, so changing it does not change the user.
        return authorities == null ? new ArrayList<>()
                : authorities.stream().map(LocalBaseGrantedAuthority::getAuthority).collect(Collectors.toList());
    }
}
