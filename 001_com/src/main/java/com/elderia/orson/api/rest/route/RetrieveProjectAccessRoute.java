/*
 * Builds the ProjectAccess view. The inherited criteria lookup fetches the stored record. Every
 * User and every Project returned by criteria queries with an empty parameter set is then attached
 * as entity references. A placeholder named ProjectAccess is used when no record is found. Users
 * with both a first and a last name get a display name joined by a space. A result that is not an
 * EntityList, such as an error answer from the superclass, passes through unchanged.
 */
package com.elderia.orson.api.rest.route;

import com.elderia.orson.common.data.dto.DataTransport;
import com.elderia.orson.common.data.dto.EntityReference;
import com.elderia.orson.common.data.entities.Project;
import com.elderia.orson.common.data.entities.ProjectAccess;
import com.elderia.orson.common.data.entities.User;
import com.elderia.orson.common.data.model.EntityList;
import com.elderia.orson.common.transport.handler.TaskOperations;

import java.util.stream.Collectors;

import org.selnotia.baseutils.util.InternalLogger;

import spark.Request;
import spark.Response;

public class RetrieveProjectAccessRoute extends RetrieveCriteriaRoute<ProjectAccess> {

    /**
     * Hides the superclass field of the same name; the calls in this class use this instance.
     */
    private static TaskOperations operations = new TaskOperations();

    private boolean isNotEmptyString(String str){
        return str != null && !"".equals(str);
    }

    @Override
    public Object handle(Request request, Response response) throws Exception {
        Object result = super.handle(request, response);

        if(result instanceof EntityList){
            // The record read by get() is taken as the single access record, and a null from it
            // means none is stored yet.
            ProjectAccess pa = (ProjectAccess)((EntityList) result).get();

            if(pa == null){
                pa = new ProjectAccess();
                pa.setName("ProjectAccess");
            }

            // One empty parameter set is reused for both the user query and the project query.
            DataTransport params = new DataTransport();
            try {
                EntityList<User> users = operations.retrieveCriteria(params, User.class);
                EntityList<Project> projects = operations.retrieveCriteria(params, Project.class);
                users.forEach(u -> {
                    String f = u.getFirstName();
                    String l = u.getLastName();
                    // Example: first "A" and last "B" give the name "A B". If either part is null
                    // or empty, the existing name is kept.
                    if (isNotEmptyString(f) && isNotEmptyString(l))
                        u.setName(f + " " + l);
                });
                pa.setUsers(users.stream().map(u -> new EntityReference<>(u)).collect(Collectors.toList()));
                pa.setProjects(projects.stream().map(p -> new EntityReference<>(p)).collect(Collectors.toList()));
                return pa;

            } catch (Exception e) {
                InternalLogger.log(this.getClass(), "Error in the retrieve criteria request single object.", e);
                return RouteResultHandler.handleSingleException(response, e);
            }
        }else{
            return result;
        }
    }
}
