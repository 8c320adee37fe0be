/*
 * Defines the two access roles, each holding a text equal to its own name.
 */
package com.elderia.orson.common.data.enums;

public enum Role {
    ROLE_ADMIN("ROLE_ADMIN"),
    ROLE_USER("ROLE_USER");

    private String desc;

    Role(String desc) {
        this.desc = desc;
    }
}
