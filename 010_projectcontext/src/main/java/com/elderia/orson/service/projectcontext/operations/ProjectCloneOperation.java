/*
 * Prepares and processes a project hierarchy for a copy under a prefixed name. It reads the source
 * project id, the name prefix and the current user from the task parameters, loads the project,
 * checks the new name and fetches the children. It then builds a hierarchy tree and hands it to
 * processTree, logging how long the fetch and build took. On any exception, entities the tree
 * reports as inserted are deleted one by one before the error goes to OperationResultHandler.
 */
package com.elderia.orson.service.projectcontext.operations;

import com.elderia.orson.common.data.dto.ProjectHierarchyTree;
import com.elderia.orson.common.data.entities.ChildEntity;
import com.elderia.orson.common.data.entities.Entity;
import com.elderia.orson.common.data.entities.Project;
import com.elderia.orson.common.data.model.IdList;
import com.elderia.orson.common.engine.handler.OperationResultHandler;
import com.elderia.orson.common.resources.ResourceManager;
import com.elderia.orson.common.resources.adapter.Resource;
import com.elderia.orson.common.transport.dispatching.TaskDelegate;
import com.elderia.orson.common.transport.handler.OperationFacade;
import com.elderia.orson.common.transport.task.ExecuteTask;
import com.elderia.orson.common.transport.task.RetrieveIdTask;
import com.elderia.orson.common.transport.task.TaskMetadata;
import com.elderia.orson.service.projectcontext.handler.ProjectLimitHandler;

import java.time.Duration;
import java.time.Instant;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.selnotia.baseutils.util.InternalLogger;

public class ProjectCloneOperation extends ProjectContentOperation {

    @Override
    public void process(ExecuteTask<Project> task) {
        // Declared outside the try so the catch block can roll back what the tree inserted; it
        // stays null if the failure comes before the tree is built, and then nothing is deleted.
        ProjectHierarchyTree tree = null;

        try {
            ProjectLimitHandler handler = new ProjectLimitHandler();
            handler.handle();

            // Values are taken as strings through toString, whatever type the parameter holds.
            String projectId = task.getInput().getParams().get("id").getValue().toString();
            String prefix = task.getInput().getParams().get("prefix").getValue().toString();
            String currentUser = task.getInput().getParams().get("currentUser").getValue().toString();


            TaskDelegate<Project, RetrieveIdTask<Project>> delegate = OperationFacade.getInstance().retrieveId(IdList.put(projectId), Project.class);
            Project project = delegate.dispatch().getResult().getOutput().getEntity();

            // The name checked is the prefix plus the source name, so "Copy " and "Demo" give
            // "Copy Demo"; the check runs before any children are read.
            checkIfProjectExists(prefix + project.getName());

            Instant start = Instant.now();
            List<ChildEntity> entities = getProjectChildren(project.getId());
            Instant finish = Instant.now();

            long timeElapsed = Duration.between(start, finish).toMillis();
            // Minutes plus the remaining seconds: 125300 ms gives 2 min and 125 - 120 = 5 sec,
            // printed "02 min, 05 sec"; leftover milliseconds are dropped.
            String timeUsed = String.format("%02d min, %02d sec",
                    TimeUnit.MILLISECONDS.toMinutes(timeElapsed),
                    TimeUnit.MILLISECONDS.toSeconds(timeElapsed) -
                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(timeElapsed))
            );

            InternalLogger.log(getClass(), "Project entities retrieved in " + timeUsed);

            start = Instant.now();
            tree = ProjectHierarchyTree.buildTree(project, entities);
            finish = Instant.now();

            timeElapsed = Duration.between(start, finish).toMillis();
            timeUsed = String.format("%02d min, %02d sec",
                    TimeUnit.MILLISECONDS.toMinutes(timeElapsed),
                    TimeUnit.MILLISECONDS.toSeconds(timeElapsed) -
                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(timeElapsed))
            );

            InternalLogger.log(getClass(), "Project tree built in " + timeUsed);

            processTree(prefix, currentUser, tree);

        } catch (Exception ex) {
            InternalLogger.log(getClass(), "ERROR - ProjectCloneOperation failed.", ex);

            if(tree != null) {
                List<Entity> inserted = tree.insertedEntities();
                // Each delete has its own try, so one failed delete is logged and the rest are
                // still attempted.
                inserted.forEach(e -> {
                    TaskMetadata metadata = new TaskMetadata();
                    metadata.putEntityClass(e.getClass());
                    try {
                        Resource rm = ResourceManager.getInstance().getResource(e.getClass());
                        rm.delete(Arrays.asList(e.getId()), metadata);
                    } catch(Exception ex2) {
                        InternalLogger.log(getClass(), "ERROR - ProjectCloneOperation could not delete cloned entity " + e.getId() + " during rollback.", ex2);
                    }
                });
            }

            // Runs after the rollback, so the task result is set only once cleanup has been tried.
            OperationResultHandler.handleException(task, ex);
        }
    }

}
