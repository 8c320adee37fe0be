/*
 * Entity service for Project records, bound to the Project class through the constructor's
 * setEntityClass call.
 */
package com.elderia.orson.service.projectcontext;

import com.elderia.orson.common.data.entities.Project;
import com.elderia.orson.common.engine.service.BaseEntityService;

public class ProjectService extends BaseEntityService<Project> {

    public ProjectService() {
        setEntityClass(Project.class);
    }

}
