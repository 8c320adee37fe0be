/*
 * Exports a project: loads it by the "id" parameter, gathers its children with getProjectChildren,
 * builds a ProjectHierarchyTree and writes it as a gzip-compressed Java-serialized object to the
 * JVM temp directory as <name>.prj. Each of the three stages is timed and logged in minutes and
 * seconds. Any failure, including errors, is caught and turned into a task error with code
 * "PROC_EX" and status ERROR.
 */
package com.elderia.orson.service.projectcontext.operations;

import com.elderia.orson.common.data.dto.ProjectHierarchyTree;
import com.elderia.orson.common.data.entities.ChildEntity;
import com.elderia.orson.common.data.entities.Project;
import com.elderia.orson.common.data.model.IdList;
import com.elderia.orson.common.transport.dispatching.TaskDelegate;
import com.elderia.orson.common.transport.enums.TaskStatus;
import com.elderia.orson.common.transport.handler.OperationFacade;
import com.elderia.orson.common.transport.task.ExecuteTask;
import com.elderia.orson.common.transport.task.RetrieveIdTask;
import com.elderia.orson.common.transport.task.TaskError;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.time.Duration;
import java.time.Instant;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPOutputStream;

import org.apache.commons.io.FileUtils;
import org.selnotia.baseutils.util.InternalLogger;

/**
 * Download project operation
 */
public class ProjectDownloadOperation
        extends ProjectContentOperation {

    @Override
    @SuppressWarnings("unchecked")
    public void process(ExecuteTask<Project> task) {

        try {
            // A missing "id" parameter throws a NullPointerException here, which the catch below
            // turns into a task error.
            String projectId = task.getInput().getParams().get("id")
                    .getValue().toString();

            // retrieve project by ID
            TaskDelegate<Project, RetrieveIdTask<Project>> delegate = OperationFacade.getInstance()
                    .retrieveId(IdList.put(projectId), Project.class);

            Project project = delegate.dispatch().getResult().getOutput().getEntity();

            Instant start = Instant.now();
            // Children are fetched by the project's stored id, from the entity returned by the
            // retrieve.
            List<ChildEntity> entities = getProjectChildren(project.getId());
            Instant finish = Instant.now();
            long timeElapsed = Duration.between(start, finish).toMillis();
            String timeUsed = String.format("%02d min, %02d sec",
                    TimeUnit.MILLISECONDS.toMinutes(timeElapsed),
                    TimeUnit.MILLISECONDS.toSeconds(timeElapsed) -
                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(timeElapsed))
            );
            InternalLogger.log(this.getClass(), "Project entities retrieved in " + timeUsed);

            start = Instant.now();
            // Builds the tree from the project and the flat child list.
            ProjectHierarchyTree tree = ProjectHierarchyTree.buildTree(project, entities);
            finish = Instant.now();
            timeElapsed = Duration.between(start, finish).toMillis();
            timeUsed = String.format("%02d min, %02d sec",
                    TimeUnit.MILLISECONDS.toMinutes(timeElapsed),
                    TimeUnit.MILLISECONDS.toSeconds(timeElapsed) -
                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(timeElapsed))
            );
            InternalLogger.log(this.getClass(), "Project tree built in " + timeUsed);

            File temp = FileUtils.getFile("temp");
            if (!temp.exists()) {
                temp.mkdirs();
            }

            start = Instant.now();

            // The file name is the project name plus ".prj" inside the system temp directory.
            String name = System.getProperty("java.io.tmpdir").concat("/")
                    .concat(project.getName()).concat(".prj");
            File baseDir = new File(System.getProperty("java.io.tmpdir")).getCanonicalFile();
            File target = new File(name).getCanonicalFile();
            // Canonical paths resolve "..", so a name such as "../x" lands outside the temp
            // directory and is rejected, as is a name that resolves to the directory itself.
            if (!target.toPath().startsWith(baseDir.toPath()) || target.equals(baseDir)) {
                throw new IllegalArgumentException("Invalid project name: " + project.getName());
            }
            // Resources close in reverse order, so the object stream flushes its 1 MiB buffer into
            // the gzip stream before the gzip trailer is written and the file is closed.
            try (FileOutputStream fileOutputStream = new FileOutputStream(target);
                 GZIPOutputStream gzipStream = new GZIPOutputStream(fileOutputStream);
                 ObjectOutputStream objectStream = new ObjectOutputStream(new BufferedOutputStream(gzipStream, 1024 * 1024));) {

                objectStream.writeObject(tree);
                // Clears the stream's table of already-written objects after the single write.
                objectStream.reset();
            }

            finish = Instant.now();
            timeElapsed = Duration.between(start, finish).toMillis();
            timeUsed = String.format("%02d min, %02d sec",
                    TimeUnit.MILLISECONDS.toMinutes(timeElapsed),
                    TimeUnit.MILLISECONDS.toSeconds(timeElapsed) -
                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(timeElapsed))
            );
            InternalLogger.log(this.getClass(), "Project tree serialized in " + timeUsed);

        } catch (Throwable ex) {
            // Catching Throwable means even errors end as a failed task instead of propagating.
            ex.printStackTrace();
            // The exception message becomes the error text, paired with the fixed code "PROC_EX".
            task.getOutput().setError(new TaskError(ex.getMessage(), "PROC_EX"));
            task.getOutput().setStatus(TaskStatus.ERROR);
        }
    }
}
