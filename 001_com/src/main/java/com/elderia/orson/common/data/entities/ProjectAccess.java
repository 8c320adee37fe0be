/*
 * Holds access rights as a map from string keys to lists, together with references to the users
 * and projects they cover. A missing rights map is read back as an empty map.
 */
package com.elderia.orson.common.data.entities;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.elderia.orson.common.data.dto.EntityReference;

import java.beans.Transient;
import java.util.LinkedHashMap;
import java.util.List;

public class ProjectAccess extends Entity {

    /**
     * Returned by getRights in place of a null rights field, so callers can iterate without a null
     * check.
     */
    private static final LinkedHashMap<String, List> empty = new LinkedHashMap<>();

    private LinkedHashMap<String, List> rights;
    private List<EntityReference<User>> users;
    private List<EntityReference<Project>> projects;


    public ProjectAccess() {
        // Only the no-argument constructor sets a default name; the others leave the name to
        // Entity or to the caller.
        setName("ProjectAccess");
    }


    public ProjectAccess(LinkedHashMap<String, List> rights) {
        this.rights = rights;
    }


    public ProjectAccess(String name, LinkedHashMap<String, List> rights) {
        super(name);
        this.rights = rights;
    }


    public ProjectAccess(String id, String name, LinkedHashMap<String, List> rights) {
        super(id, name);
        this.rights = rights;
    }


    public LinkedHashMap<String, List> getRights() {
        return rights == null ? empty : rights;
    }


    public void setRights(LinkedHashMap<String, List> rights) {
        this.rights = rights;
    }


    public List<EntityReference<User>> getUsers() {
        return users;
    }


    public void setUsers(List<EntityReference<User>> users) {
        this.users = users;
    }


    public List<EntityReference<Project>> getProjects() {
        return projects;
    }


    public void setProjects(List<EntityReference<Project>> projects) {
        this.projects = projects;
    }


    @Override
    @JsonIgnore
    @Transient
    public String getTopId() {
        // The access record has no parent, so its top id is its own id.
        return getId();
    }
}
