/*
 * Project count step called at the start of ProjectCloneOperation; handle queries the Project
 * resource with an empty DataTransport and TaskMetadata for Project, and any failure from that
 * call propagates to the caller.
 */
package com.elderia.orson.service.projectcontext.handler;

import com.elderia.orson.common.data.dto.DataTransport;
import com.elderia.orson.common.data.entities.Project;
import com.elderia.orson.common.resources.ResourceManager;
import com.elderia.orson.common.transport.task.TaskMetadata;

public class ProjectLimitHandler {

    public static final int PROJECT_LIMIT = -1;

    public void handle() throws Exception {
        // Число проектов подсчитывается, но с лимитом не сравнивается.
        ResourceManager.getInstance().getResource(Project.class)
                .count(new DataTransport(), new TaskMetadata(Project.class)).intValue();
    }
}
