/*
 * Filters projects by per-user access rights and grants such rights, both through one
 * ProjectAccess record looked up by the name "ProjectAccess", whose rights map ties a user id to
 * the list of project ids that user may see. Both methods first resolve the user by username
 * through TaskOperations. performCheck only reads the map, while assignToUser appends to it and
 * saves the record, creating the record when none is stored.
 */
package com.elderia.orson.service.projectcontext.access;

import com.elderia.orson.common.data.dto.DataTransport;
import com.elderia.orson.common.data.entities.Project;
import com.elderia.orson.common.data.entities.ProjectAccess;
import com.elderia.orson.common.data.entities.User;
import com.elderia.orson.common.data.enums.ComparisonOperator;
import com.elderia.orson.common.data.exception.ProcessingException;
import com.elderia.orson.common.transport.handler.TaskOperations;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Проверка доступа на уровне проектов.
 */
public class ProjectAccessCheck {

    /**
     * Returns the projects the user may see, keeping input order; a null username skips the check
     * and returns the list as given. Example: with rights {u1: [p1, p3]}, projects p1, p2 and p3
     * give p1 and p3 for user u1.
     */
    public static List<Project> performCheck(List<Project> entities, TaskOperations operations, String username) throws ProcessingException {
        if (username == null) {
            return entities;
        }

        DataTransport userTransport = DataTransport.init("username", username);
        User user = operations.retrieveCriteria(userTransport, User.class).get();
        // An unknown username yields an empty list rather than an error.
        if (user == null) {
            return new ArrayList<>();
        }

        DataTransport projectAccessTransport = DataTransport.init("name", "ProjectAccess");
        ProjectAccess access = operations.retrieveCriteria(projectAccessTransport, ProjectAccess.class).get();
        access = access == null ? new ProjectAccess() : access;

        // A missing record or an empty map leaves nothing to match, so every project is filtered
        // out.
        LinkedHashMap<String, List> rights = access.getRights() == null || access.getRights().isEmpty() ? new LinkedHashMap<>() : access.getRights();

        return entities.stream().filter(p -> rights.containsKey(user.getId()) && rights.get(user.getId()).contains(p.getId())).collect(Collectors.toList());
    }

    public static void assignToUser(List<Project> entities, TaskOperations operations, String username) throws ProcessingException {
        if (username != null) {
            DataTransport userTransport = DataTransport.init("username", username);
            User user = operations.retrieveCriteria(userTransport, User.class).get();
            if (user == null) {
                return;
            }

            DataTransport projectAccessTransport = DataTransport.init("name", "ProjectAccess");
            ProjectAccess access = operations.retrieveCriteria(projectAccessTransport, ProjectAccess.class).get();

            if (access == null) {
                access = new ProjectAccess();
                access.setRights(new LinkedHashMap<>());
            }

            LinkedHashMap<String, List> rights = access.getRights();
            List<String> userPermissions = rights.containsKey(user.getId()) ? rights.get(user.getId()) : new ArrayList<>();
            // Ids are appended without checking, so a project assigned twice is listed twice.
            entities.stream().forEach(f -> userPermissions.add(f.getId()));
            rights.put(user.getId(), userPermissions);
            access.setRights(rights);

            // A record without an id has not been stored yet, so it is created; otherwise the
            // existing record is updated.
            if (access.getId() == null) {
                operations.create(Arrays.asList(access), ProjectAccess.class);
            } else {
                operations.update(Arrays.asList(access), ProjectAccess.class);
            }
        }
    }
}
