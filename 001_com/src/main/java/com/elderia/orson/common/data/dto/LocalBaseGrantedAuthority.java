/*
 * Pairs a role name with an optional Principal. getAuthority returns the same role and is marked
 * to stay out of JSON, so serialized output carries the role only as the role property.
 */
package com.elderia.orson.common.data.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.beans.Transient;
import java.security.Principal;

import org.selnotia.baseutils.dto.BaseDTO;

public class LocalBaseGrantedAuthority extends BaseDTO {
    private String role;
    private Principal principal;

    public LocalBaseGrantedAuthority() { }
    public LocalBaseGrantedAuthority(String role) { this.role = role; }
    public LocalBaseGrantedAuthority(String role, Principal principal) {
        this.role = role;
        this.principal = principal;
    }

    public String getRole() { return role; }
    /**
     * Changing the role also changes what getAuthority returns, since both read one field.
     */
    public void setRole(String role) { this.role = role; }

    public Principal getPrincipal() {
        return principal;
    }
    public void setPrincipal(Principal principal) {
        this.principal = principal;
    }

    @JsonIgnore
    @Transient
    public String getAuthority() {
        return role;
    }
}
