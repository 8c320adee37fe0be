/*
 * Imports a project from a gzip-compressed, Java-serialized ProjectHierarchyTree file. The file's
 * path, a name prefix and the current user arrive as task parameters. process runs the limit
 * check, reads the tree through a class filter, logs how long the read took and passes the tree to
 * processTree. Any Throwable marks the task as ERROR and, if a tree was read, deletes each entity
 * the tree reports as inserted. The import file is deleted on success and on failure.
 */
package com.elderia.orson.service.projectcontext.operations;

import com.elderia.orson.common.data.dto.ProjectHierarchyTree;
import com.elderia.orson.common.data.entities.Entity;
import com.elderia.orson.common.data.entities.Project;
import com.elderia.orson.common.resources.ResourceManager;
import com.elderia.orson.common.resources.adapter.Resource;
import com.elderia.orson.common.transport.enums.TaskStatus;
import com.elderia.orson.common.transport.task.ExecuteTask;
import com.elderia.orson.common.transport.task.TaskError;
import com.elderia.orson.common.transport.task.TaskMetadata;
import com.elderia.orson.service.projectcontext.handler.ProjectLimitHandler;

import java.io.FileInputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.time.Duration;
import java.time.Instant;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import org.apache.commons.io.FileUtils;
import org.selnotia.baseutils.util.InternalLogger;

public class ProjectImportOperation extends ProjectContentOperation {

    /**
     * In this filter pattern, a trailing ** allows a package and its subpackages, a trailing *
     * allows only the package's own classes, and a full class name allows that class alone; the
     * final !* rejects every class not matched earlier.
     */
    private static final String PROJECT_TREE_CLASSES = "com.elderia.orson.**;org.selnotia.**;java.lang.*;java.util.**;java.time.*;java.math.*;java.net.URL;!*";

    @Override
    public void process(ExecuteTask<Project> task) {
        // Declared outside the try so the catch can tell whether reading produced a tree; null
        // means cleanup is skipped.
        ProjectHierarchyTree projectTree = null;
        try {
            ProjectLimitHandler plb = new ProjectLimitHandler();
            // Runs before the file is opened; if it throws, the task ends in ERROR and the finally
            // still deletes the file.
            plb.handle();
            String absPath = task.getInput().getParams().get("importProjectPath").getValue().toString();
            String namePrefix = task.getInput().getParams().get("prefix").getValue().toString();
            String currentUser = task.getInput().getParams().get("currentUser").getValue().toString();
            Instant start = Instant.now();
            try(FileInputStream fis = new FileInputStream(absPath); GZIPInputStream gzip = new GZIPInputStream(fis); ObjectInputStream istream = new ObjectInputStream(gzip)){
                // only the classes a project tree is made of are read
                istream.setObjectInputFilter(ObjectInputFilter.Config.createFilter(PROJECT_TREE_CLASSES));
                projectTree = (ProjectHierarchyTree) istream.readObject();
            }
            Instant finish = Instant.now();
            long timeElapsed = Duration.between(start, finish).toMillis();
            // Splits the elapsed time into whole minutes and leftover seconds, e.g. 125000 ms
            // gives 2 minutes and 125 - 120 = 5 seconds, logged as "02 min, 05 sec".
            String timeUsed = String.format("%02d min, %02d sec",
                    TimeUnit.MILLISECONDS.toMinutes(timeElapsed),
                    TimeUnit.MILLISECONDS.toSeconds(timeElapsed) -
                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(timeElapsed))
            );
            InternalLogger.log(this.getClass(), "Project tree deserialized in "+timeUsed);
            processTree(namePrefix, currentUser, projectTree);

        }catch(Throwable ex){
            ex.printStackTrace();
            task.getOutput().setError(new TaskError(ex.getMessage(), "PROC_EX"));
            task.getOutput().setStatus(TaskStatus.ERROR);
            InternalLogger.log(this.getClass(), "ERROR - ProjectImportOperation failed.", ex);
            //clean up
            if(projectTree != null) {
                // Rolls back a partial import: each entity the tree lists as inserted is deleted
                // through the resource for its own class, and a failed delete is only logged, so
                // the remaining entities are still tried.
                List<Entity> entitiesToRemove = projectTree.insertedEntities();
                entitiesToRemove.forEach(entity -> {
                    TaskMetadata mt = new TaskMetadata();
                    mt.putEntityClass(entity.getClass());

                    try {
                        Resource resource = ResourceManager.getInstance().getResource(entity.getClass());
                        resource.delete(Arrays.asList(entity.getId()), mt);
                    } catch (Exception e) {
                        InternalLogger.log(this.getClass(), "ERROR - Could not remove imported entity " + entity.getId() + " during clean up.", e);
                    }
                });
            }
        }finally{
            // The path is read again because the try's local is out of scope here; deleteQuietly
            // does not throw, e.g. when the file is already gone.
            String absPath = task.getInput().getParams().get("importProjectPath").getValue().toString();
            FileUtils.deleteQuietly(FileUtils.getFile(absPath));
        }
    }
}
