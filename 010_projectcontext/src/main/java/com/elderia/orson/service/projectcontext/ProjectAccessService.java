/*
 * Entity service for ProjectAccess records; its constructor sets the entity class before any
 * inherited method can run.
 */
package com.elderia.orson.service.projectcontext;

import com.elderia.orson.common.data.entities.ProjectAccess;
import com.elderia.orson.common.engine.service.BaseEntityService;

public class ProjectAccessService extends BaseEntityService<ProjectAccess> {
    public ProjectAccessService(){
        setEntityClass(ProjectAccess.class);
    }
}
