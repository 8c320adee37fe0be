/*
 * Holds the settings for connecting to an LDAP directory: server and port, SSL flag, base DN,
 * search filter and bind credentials. It also holds whether the integration is enabled and whether
 * users are created automatically. It is a top-level Entity, and getTopId returns its own id. The
 * accessors store and return values as given, with no validation or defaults.
 */
package com.elderia.orson.common.data.entities;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.beans.Transient;

public class LdapConfiguration extends Entity {

    private String server;
    private String filter;
    private String baseDn;
    private String bindDn;
    private String bindPassword;
    /**
     * Port and the three flags are boxed, so null means unset. Callers must check for null before
     * unboxing, or they get a NullPointerException.
     */
    private Integer port;
    private Boolean ssl;
    private Boolean enabled;
    private Boolean createUsersAutomatically;


    public LdapConfiguration() {
    }

    public LdapConfiguration(String id, String name) {
        super(id, name);
    }

    /**
     * Many parameters share a type, such as the five Strings and three Booleans, so swapped
     * arguments compile silently. This constructor leaves id and name unset.
     */
    public LdapConfiguration(String server, String filter, String baseDn, String bindDn, String bindPassword, Integer port, Boolean ssl, Boolean enabled, Boolean createUsersAutomatically) {
        this.server = server;
        this.filter = filter;
        this.baseDn = baseDn;
        this.bindDn = bindDn;
        this.bindPassword = bindPassword;
        this.port = port;
        this.ssl = ssl;
        this.enabled = enabled;
        this.createUsersAutomatically = createUsersAutomatically;
    }

    public String getServer() {
        return server;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public String getBindDn() {
        return bindDn;
    }

    public void setBindDn(String bindDn) {
        this.bindDn = bindDn;
    }

    public String getFilter() {
        return filter;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    public String getBaseDn() {
        return baseDn;
    }

    public void setBaseDn(String baseDn) {
        this.baseDn = baseDn;
    }

    public String getBindPassword() {
        return bindPassword;
    }

    public void setBindPassword(String bindPassword) {
        this.bindPassword = bindPassword;
    }

    public Integer getPort() {
        return port;
    }

    public void setPort(Integer port) {
        this.port = port;
    }

    public Boolean getSsl() {
        return ssl;
    }

    public void setSsl(Boolean ssl) {
        this.ssl = ssl;
    }

    public Boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    public Boolean getCreateUsersAutomatically() {
        return createUsersAutomatically;
    }

    public void setCreateUsersAutomatically(Boolean createUsersAutomatically) {
        this.createUsersAutomatically = createUsersAutomatically;
    }

    /**
     * Uses its own id as the top id, since the configuration has no parent. The annotations keep
     * it out of JSON and bean properties.
     */
    @Override
    @JsonIgnore
    @Transient
    public String getTopId() {
        return this.getId();
    }
}
