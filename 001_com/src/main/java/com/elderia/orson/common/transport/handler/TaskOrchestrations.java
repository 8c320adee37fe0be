/*
 * Turns calls on OrchestrationFacade into blocking calls that return plain results or throw
 * ProcessingException, for join create, retrieve, update and delete, tag and tag-link work, and
 * fire-and-forget execution. Each method asks the facade for a TaskDelegate, dispatches it, takes
 * the finished task from the dispatch result and checks its output status against TaskStatus.OK.
 * On OK the method returns the output's entities or count; otherwise it throws PROC_EX with a
 * fixed message for that operation. Any other exception becomes GEN_EX carrying the original
 * message and cause. The class has no fields, so calls share no state and need no set order.
 */
package com.elderia.orson.common.transport.handler;

import com.elderia.orson.common.data.dto.DataTransport;
import com.elderia.orson.common.data.dto.Metadata;
import com.elderia.orson.common.data.entities.Entity;
import com.elderia.orson.common.data.entities.Tag;
import com.elderia.orson.common.data.entities.TagLink;
import com.elderia.orson.common.data.exception.ProcessingException;
import com.elderia.orson.common.data.model.EntityList;
import com.elderia.orson.common.transport.dispatching.TaskDelegate;
import com.elderia.orson.common.transport.enums.TaskStatus;
import com.elderia.orson.common.transport.task.CreateJoinTask;
import com.elderia.orson.common.transport.task.DeleteJoinTask;
import com.elderia.orson.common.transport.task.ExecuteTask;
import com.elderia.orson.common.transport.task.RetrieveJoinTask;
import com.elderia.orson.common.transport.task.RetrieveTagJoinTask;
import com.elderia.orson.common.transport.task.TagLinkCreateTask;
import com.elderia.orson.common.transport.task.TagLinkDeleteTask;
import com.elderia.orson.common.transport.task.TagLinkRetrieveTask;
import com.elderia.orson.common.transport.task.TagRetrieveTask;
import com.elderia.orson.common.transport.task.UpdateJoinTask;

import java.util.List;

import org.selnotia.xchangegateway.enums.DispatchMode;

/**
 * class TaskOrchestrations is the delegate to the task orchestration services offered by helping Facade
 * @see OrchestrationFacade
 */
@SuppressWarnings("UnusedDeclaration")
public class TaskOrchestrations {

    /**
     * Creates entities from an in-memory list, guided by metadata. The facade builds a delegate
     * typed to CreateJoinTask, dispatch() runs it, and getResult() hands back that same task,
     * whose output carries both the status and the created EntityList returned here.
     */
    public <E extends Entity, M extends Metadata<E>> EntityList<E> createJoin(List<E> entities, M metadata) throws ProcessingException {
        try {
            // The facade is looked up through getInstance() on every call rather than kept in a
            // field, which is why this class needs no constructor or setup before use.
            TaskDelegate<E, CreateJoinTask<E>> delegate = OrchestrationFacade.getInstance().createJoin(entities, metadata);
            // dispatch() is called with no mode here, unlike execute below, which passes
            // NON_BLOCK. The next line reads getOutput() at once, so this path expects the
            // returned task to already hold its output.
            CreateJoinTask<E> task = delegate.dispatch().getResult();
            // The test is status.equals(OK), not OK.equals(status). So a null status, or a null
            // output, throws NullPointerException instead of yielding false. That exception then
            // falls to the generic catch and surfaces as GEN_EX rather than PROC_EX.
            if (!task.getOutput().getStatus().equals(TaskStatus.OK)) {
                throw new ProcessingException("PROC_EX", "ERROR while creating entities");
            } else {
                return  task.getOutput().getEntities();
            }
        } catch(ProcessingException ex) {
            // Rethrows unchanged, so the PROC_EX raised just above, or any ProcessingException
            // coming out of the facade, keeps its own code and message. Removing this clause would
            // let the generic catch below wrap it a second time as GEN_EX.
            throw ex;
        } catch(Exception e) {
            // Here GEN_EX is the first constructor argument, followed by the original message and
            // cause. The status failure above passes PROC_EX first and the message second.
            throw new ProcessingException("GEN_EX",e.getMessage(),e);
        }
    }

    /**
     * Same create flow, but the entities come from the DataTransport params rather than a list.
     * Both arguments go to the facade unchanged, and the same OK check decides between returning
     * the EntityList and throwing PROC_EX.
     */
    public <E extends Entity, M extends Metadata<E>> EntityList<E> createJoin(DataTransport params, M metadata) throws ProcessingException {
        try {
            TaskDelegate<E, CreateJoinTask<E>> delegate = OrchestrationFacade.getInstance().createJoin(params, metadata);
            CreateJoinTask<E> task = delegate.dispatch().getResult();
            if (!task.getOutput().getStatus().equals(TaskStatus.OK)) {
                throw new ProcessingException("PROC_EX", "ERROR while creating entities");
            } else {
                return  task.getOutput().getEntities();
            }
        } catch(ProcessingException ex) {
            throw ex;
        } catch(Exception e) {
            // Example: if dispatch() throws an IllegalStateException with message "x", the caller
            // gets a ProcessingException built from "GEN_EX", "x" and that exception. The original
            // stack trace stays reachable through getCause().
            throw new ProcessingException("GEN_EX",e.getMessage(),e);
        }
    }

    /**
     * Create variant that takes a list, params and an entity class together and forwards all three
     * to the facade's matching createJoin overload.
     */
    public <E extends Entity, M extends Metadata<E>> EntityList<E> createJoin(List<E> entities, DataTransport params, Class<E> entityClass) throws ProcessingException {
        try {
            TaskDelegate<E, CreateJoinTask<E>> delegate = OrchestrationFacade.getInstance().createJoin(entities, params, entityClass);
            CreateJoinTask<E> task = delegate.dispatch().getResult();
            if (!task.getOutput().getStatus().equals(TaskStatus.OK)) {
                throw new ProcessingException("PROC_EX", "ERROR while creating entities");
            } else {
                return  task.getOutput().getEntities();
            }
        } catch(ProcessingException ex) {
            throw ex;
        } catch(Exception e) {
            throw new ProcessingException("GEN_EX",e.getMessage(),e);
        }
    }

    /**
     * Create variant that forwards a list, params and metadata all together. Status checking and
     * error mapping are identical to the other create overloads.
     */
    public <E extends Entity, M extends Metadata<E>> EntityList<E> createJoin(List<E> entities, DataTransport params, M metadata) throws ProcessingException {
        try {
            TaskDelegate<E, CreateJoinTask<E>> delegate = OrchestrationFacade.getInstance().createJoin(entities, params, metadata);
            CreateJoinTask<E> task = delegate.dispatch().getResult();
            if (!task.getOutput().getStatus().equals(TaskStatus.OK)) {
                throw new ProcessingException("PROC_EX", "ERROR while creating entities");
            } else {
                return  task.getOutput().getEntities();
            }
        } catch(ProcessingException ex) {
            throw ex;
        } catch(Exception e) {
            throw new ProcessingException("GEN_EX",e.getMessage(),e);
        }
    }

    /**
     * Create variant keyed only by the entity class. Here the facade gets no metadata or params,
     * just the list and the class.
     */
    public <E extends Entity> EntityList<E> createJoin(List<E> entities, Class<E> entityClass) throws ProcessingException {
        try {
            TaskDelegate<E, CreateJoinTask<E>> delegate = OrchestrationFacade.getInstance().createJoin(entities,entityClass);
            CreateJoinTask<E> task = delegate.dispatch().getResult();
            if (!task.getOutput().getStatus().equals(TaskStatus.OK)) {
                throw new ProcessingException("PROC_EX", "ERROR while creating entities");
            } else {
                return  task.getOutput().getEntities();
            }
        } catch(ProcessingException ex) {
            throw ex;
        } catch(Exception e) {
            throw new ProcessingException("GEN_EX",e.getMessage(), e);
        }
    }

    /**
     * Create variant with params and the entity class. Apart from the facade overload it picks, it
     * behaves like the list-plus-class form.
     */
    public <E extends Entity> EntityList<E> createJoin(DataTransport params, Class<E> entityClass) throws ProcessingException {
        try {
            TaskDelegate<E, CreateJoinTask<E>> delegate = OrchestrationFacade.getInstance().createJoin(params, entityClass);
            CreateJoinTask<E> task = delegate.dispatch().getResult();
            if (!task.getOutput().getStatus().equals(TaskStatus.OK)) {
                throw new ProcessingException("PROC_EX", "ERROR while creating entities");
            } else {
                return  task.getOutput().getEntities();
            }
        } catch(ProcessingException ex) {
            throw ex;
        } catch(Exception e) {
            throw new ProcessingException("GEN_EX",e.getMessage(), e);
        }
    }
    /**
     * Retrieves entities selected by params for the given class. It returns the output's
     * EntityList on OK and otherwise throws PROC_EX with the "retrieving" message.
     */
    public <E extends Entity> EntityList<E> retrieveJoin(DataTransport params, Class<E> entityClass) throws ProcessingException {
        try {
            TaskDelegate<E, RetrieveJoinTask<E>> delegate = OrchestrationFacade.getInstance().retrieveJoin(params, entityClass);
            RetrieveJoinTask<E> task = delegate.dispatch().getResult();
            if (!task.getOutput().getStatus().equals(TaskStatus.OK)) {
                throw new ProcessingException("PROC_EX", "ERROR while retrieving entities");
            } else {
                return  task.getOutput().getEntities();
            }
        } catch(ProcessingException ex) {
            throw ex;
        } catch(Exception e) {
            throw new ProcessingException("GEN_EX",e.getMessage(), e);
        }
    }

    /**
     * Retrieve variant driven by metadata instead of a class. The status check and error mapping
     * match the class-based form.
     */
    public <E extends Entity> EntityList<E> retrieveJoin(DataTransport params, Metadata<E> metadata) throws ProcessingException {
        try {
            TaskDelegate<E, RetrieveJoinTask<E>> delegate = OrchestrationFacade.getInstance().retrieveJoin(params, metadata);
            RetrieveJoinTask<E> task = delegate.dispatch().getResult();
            if (!task.getOutput().getStatus().equals(TaskStatus.OK)) {
                throw new ProcessingException("PROC_EX", "ERROR while retrieving entities");
            } else {
                return  task.getOutput().getEntities();
            }
        } catch(ProcessingException ex) {
            throw ex;
        } catch(Exception e) {
            throw new ProcessingException("GEN_EX",e.getMessage(), e);
        }
    }

    /**
     * Updates the given list for an entity class and returns the EntityList found in the task
     * output. Callers get whatever that output holds, not the list they passed in.
     */
    public <E extends Entity> EntityList<E> updateJoin(List<E> entities, Class<E> entityClass) throws ProcessingException {
        try {
            TaskDelegate<E, UpdateJoinTask<E>> delegate = OrchestrationFacade.getInstance().updateJoin(entities,entityClass);
            UpdateJoinTask<E> task = delegate.dispatch().getResult();
            if (!task.getOutput().getStatus().equals(TaskStatus.OK)) {
                throw new ProcessingException("PROC_EX", "ERROR while updating entities");
            } else {
                return  task.getOutput().getEntities();
            }
        } catch(ProcessingException ex) {
            throw ex;
        } catch(Exception e) {
            throw new ProcessingException("GEN_EX",e.getMessage(), e);
        }
    }

    /**
     * Update variant that takes params and a class instead of a list.
     */
    public <E extends Entity> EntityList<E> updateJoin(DataTransport params, Class<E> entityClass) throws ProcessingException {
        try {
            TaskDelegate<E, UpdateJoinTask<E>> delegate = OrchestrationFacade.getInstance().updateJoin(params, entityClass);
            UpdateJoinTask<E> task = delegate.dispatch().getResult();
            if (!task.getOutput().getStatus().equals(TaskStatus.OK)) {
                throw new ProcessingException("PROC_EX", "ERROR while updating entities");
            } else {
                return  task.getOutput().getEntities();
            }
        } catch(ProcessingException ex) {
            throw ex;
        } catch(Exception e) {
            throw new ProcessingException("GEN_EX",e.getMessage(), e);
        }
    }

    /**
     * Update variant that forwards a list, params and a class to the facade in one call.
     */
    public <E extends Entity> EntityList<E> updateJoin(List<E> entities, DataTransport params, Class<E> entityClass) throws ProcessingException {
        try {
            TaskDelegate<E, UpdateJoinTask<E>> delegate = OrchestrationFacade.getInstance().updateJoin(entities, params, entityClass);
            UpdateJoinTask<E> task = delegate.dispatch().getResult();
            if (!task.getOutput().getStatus().equals(TaskStatus.OK)) {
                throw new ProcessingException("PROC_EX", "ERROR while updating entities");
            } else {
                return  task.getOutput().getEntities();
            }
        } catch(ProcessingException ex) {
            throw ex;
        } catch(Exception e) {
            throw new ProcessingException("GEN_EX",e.getMessage(), e);
        }
    }

    /**
     * Update variant that pairs the list with metadata.
     */
    public <E extends Entity, M extends Metadata<E>> EntityList<E> updateJoin(List<E> entities, M metadata) throws ProcessingException {
        try {
            TaskDelegate<E, UpdateJoinTask<E>> delegate = OrchestrationFacade.getInstance().updateJoin(entities, metadata);
            UpdateJoinTask<E> task = delegate.dispatch().getResult();
            if (!task.getOutput().getStatus().equals(TaskStatus.OK)) {
                throw new ProcessingException("PROC_EX", "ERROR while updating entities");
            } else {
                return  task.getOutput().getEntities();
            }
        } catch(ProcessingException ex) {
            throw ex;
        } catch(Exception e) {
            throw new ProcessingException("GEN_EX",e.getMessage(), e);
        }
    }

    /**
     * Update variant that pairs params with metadata.
     */
    public <E extends Entity, M extends Metadata<E>> EntityList<E> updateJoin(DataTransport params, M metadata) throws ProcessingException {
        try {
            TaskDelegate<E, UpdateJoinTask<E>> delegate = OrchestrationFacade.getInstance().updateJoin(params, metadata);
            UpdateJoinTask<E> task = delegate.dispatch().getResult();
            if (!task.getOutput().getStatus().equals(TaskStatus.OK)) {
                throw new ProcessingException("PROC_EX", "ERROR while updating entities");
            } else {
                return  task.getOutput().getEntities();
            }
        } catch(ProcessingException ex) {
            throw ex;
        } catch(Exception e) {
            throw new ProcessingException("GEN_EX",e.getMessage(), e);
        }
    }
    /**
     * Update variant that forwards a list, params and metadata. It is the widest of the six update
     * overloads, and all six share the same status and exception handling.
     */
    public <E extends Entity, M extends Metadata<E>> EntityList<E> updateJoin(List<E> entities, DataTransport params, M metadata) throws ProcessingException {
        try {
            TaskDelegate<E, UpdateJoinTask<E>> delegate = OrchestrationFacade.getInstance().updateJoin(entities, params, metadata);
            UpdateJoinTask<E> task = delegate.dispatch().getResult();
            if (!task.getOutput().getStatus().equals(TaskStatus.OK)) {
                throw new ProcessingException("PROC_EX", "ERROR while updating entities");
            } else {
                return  task.getOutput().getEntities();
            }
        } catch(ProcessingException ex) {
            throw ex;
        } catch(Exception e) {
            throw new ProcessingException("GEN_EX",e.getMessage(), e);
        }
    }

    /**
     * Deletes by params for a class and returns the count from the task output instead of
     * entities. Since the return type is Integer, a null count from the output would pass through
     * to the caller as null.
     */
    public <E extends Entity> Integer deleteJoin(DataTransport params, Class<E> entityClass) throws ProcessingException {
        try {
            TaskDelegate<E, DeleteJoinTask<E>> delegate = OrchestrationFacade.getInstance().deleteJoin(params, entityClass);
            DeleteJoinTask<E> task = delegate.dispatch().getResult();
            if (!task.getOutput().getStatus().equals(TaskStatus.OK)) {
                throw new ProcessingException("PROC_EX", "ERROR while deleting entities");
            } else {
                return  task.getOutput().getCount();
            }
        } catch(ProcessingException ex) {
            throw ex;
        } catch(Exception e) {
            throw new ProcessingException("GEN_EX",e.getMessage(), e);
        }
    }

    /**
     * Delete variant driven by metadata. Its count and error handling match the class-based form.
     */
    public <E extends Entity, M extends Metadata<E>> Integer deleteJoin(DataTransport params, M metadata) throws ProcessingException {
        try {
            TaskDelegate<E, DeleteJoinTask<E>> delegate = OrchestrationFacade.getInstance().deleteJoin(params, metadata);
            DeleteJoinTask<E> task = delegate.dispatch().getResult();
            if (!task.getOutput().getStatus().equals(TaskStatus.OK)) {
                throw new ProcessingException("PROC_EX", "ERROR while deleting entities");
            } else {
                return  task.getOutput().getCount();
            }
        } catch(ProcessingException ex) {
            throw ex;
        } catch(Exception e) {
            throw new ProcessingException("GEN_EX",e.getMessage(), e);
        }
    }

    /**
     * Retrieves entities through a tag-based join. Unlike retrieveJoin it returns a List<E> taken
     * from the output, and on failure it throws PROC_EX with the "Tags based" message.
     */
    public <E extends Entity> List<E> retrieveTagJoin(DataTransport params, Class<E> entityClass) throws ProcessingException {
        try {
            TaskDelegate<E, RetrieveTagJoinTask<E>> delegate = OrchestrationFacade.getInstance().retrieveTagJoin(params,  entityClass);
            RetrieveTagJoinTask<E> task = delegate.dispatch().getResult();
            if (!task.getOutput().getStatus().equals(TaskStatus.OK)) {
                throw new ProcessingException("PROC_EX", "ERROR while retrieving entities Tags based");
            } else {
                return  task.getOutput().getEntities();
            }
        } catch(ProcessingException ex) {
            throw ex;
        } catch(Exception e) {
            throw new ProcessingException("GEN_EX",e.getMessage(), e);
        }
    }
    /**
     * Tag-based retrieve variant that takes metadata instead of a class.
     */
    public <E extends Entity> List<E> retrieveTagJoin(DataTransport params, Metadata<E>  metadata) throws ProcessingException {
        try {
            TaskDelegate<E, RetrieveTagJoinTask<E>> delegate = OrchestrationFacade.getInstance().retrieveTagJoin(params,  metadata);
            RetrieveTagJoinTask<E> task = delegate.dispatch().getResult();
            if (!task.getOutput().getStatus().equals(TaskStatus.OK)) {
                throw new ProcessingException("PROC_EX", "ERROR while retrieving entities Tags based");
            } else {
                return  task.getOutput().getEntities();
            }
        } catch(ProcessingException ex) {
            throw ex;
        } catch(Exception e) {
            throw new ProcessingException("GEN_EX",e.getMessage(), e);
        }
    }

    /**
     * Retrieves Tag records. The delegate is typed to Tag and the non-generic TagRetrieveTask, so
     * the output's entities come back as a List<Tag>.
     */
    public <E extends Entity> List<Tag> tagRetrieve(DataTransport params, Class<Tag> entityClass) throws ProcessingException {
        try {
            TaskDelegate<Tag, TagRetrieveTask> delegate = OrchestrationFacade.getInstance().tagRetrieve(params,  Tag.class);
            TagRetrieveTask task = delegate.dispatch().getResult();
            if (!task.getOutput().getStatus().equals(TaskStatus.OK)) {
                throw new ProcessingException("PROC_EX", "ERROR while retrieving Tags");
            } else {
                return  task.getOutput().getEntities();
            }
        } catch(ProcessingException ex) {
            throw ex;
        } catch(Exception e) {
            throw new ProcessingException("GEN_EX",e.getMessage(), e);
        }
    }

    /**
     * Tag retrieve variant driven by Metadata<Tag>, with the same OK check and error mapping.
     */
    public <E extends Entity> List<Tag> tagRetrieve(DataTransport params, Metadata<Tag> metadata) throws ProcessingException {
        try {
            TaskDelegate<Tag, TagRetrieveTask> delegate = OrchestrationFacade.getInstance().tagRetrieve(params,  metadata);
            TagRetrieveTask task = delegate.dispatch().getResult();
            if (!task.getOutput().getStatus().equals(TaskStatus.OK)) {
                throw new ProcessingException("PROC_EX", "ERROR while retrieving Tags");
            } else {
                return  task.getOutput().getEntities();
            }
        } catch(ProcessingException ex) {
            throw ex;
        } catch(Exception e) {
            throw new ProcessingException("GEN_EX",e.getMessage(), e);
        }
    }

    /**
     * Retrieves TagLink records through a TagLinkRetrieveTask and returns them as a List<TagLink>
     * on OK.
     */
    public <E extends Entity> List<TagLink> tagLinkRetrieve(DataTransport params, Class<TagLink> entityClass) throws ProcessingException {
        try {
            TaskDelegate<TagLink, TagLinkRetrieveTask> delegate = OrchestrationFacade.getInstance().tagLinkRetrieve(params,  TagLink.class);
            TagLinkRetrieveTask task = delegate.dispatch().getResult();
            if (!task.getOutput().getStatus().equals(TaskStatus.OK)) {
                throw new ProcessingException("PROC_EX", "ERROR while retrieving TagLinks");
            } else {
                return  task.getOutput().getEntities();
            }
        } catch(ProcessingException ex) {
            throw ex;
        } catch(Exception e) {
            throw new ProcessingException("GEN_EX",e.getMessage(), e);
        }
    }

    /**
     * TagLink retrieve variant driven by Metadata<TagLink>.
     */
    public <E extends Entity> List<TagLink> tagLinkRetrieve(DataTransport params, Metadata<TagLink> metadata) throws ProcessingException {
        try {
            TaskDelegate<TagLink, TagLinkRetrieveTask> delegate = OrchestrationFacade.getInstance().tagLinkRetrieve(params, metadata);
            TagLinkRetrieveTask task = delegate.dispatch().getResult();
            if (!task.getOutput().getStatus().equals(TaskStatus.OK)) {
                throw new ProcessingException("PROC_EX", "ERROR while retrieving TagLinks");
            } else {
                return  task.getOutput().getEntities();
            }
        } catch(ProcessingException ex) {
            throw ex;
        } catch(Exception e) {
            throw new ProcessingException("GEN_EX",e.getMessage(), e);
        }
    }

    /**
     * Creates TagLink records from params and returns the list held in the task output. It throws
     * PROC_EX with the "creating TagLinks" message when the status is not OK.
     */
    public <E extends Entity> List<TagLink> tagLinkCreate(DataTransport params, Class<TagLink> entityClass) throws ProcessingException {
        try {
            TaskDelegate<TagLink, TagLinkCreateTask> delegate = OrchestrationFacade.getInstance().tagLinkCreate(params, TagLink.class);
            TagLinkCreateTask task = delegate.dispatch().getResult();
            if (!task.getOutput().getStatus().equals(TaskStatus.OK)) {
                throw new ProcessingException("PROC_EX", "ERROR while creating TagLinks");
            } else {
                return  task.getOutput().getEntities();
            }
        } catch(ProcessingException ex) {
            throw ex;
        } catch(Exception e) {
            throw new ProcessingException("GEN_EX",e.getMessage(), e);
        }
    }

    /**
     * TagLink create variant driven by metadata.
     */
    public <E extends Entity> List<TagLink> tagLinkCreate(DataTransport params, Metadata<TagLink> metadata) throws ProcessingException {
        try {
            TaskDelegate<TagLink, TagLinkCreateTask> delegate = OrchestrationFacade.getInstance().tagLinkCreate(params, metadata);
            TagLinkCreateTask task = delegate.dispatch().getResult();
            if (!task.getOutput().getStatus().equals(TaskStatus.OK)) {
                throw new ProcessingException("PROC_EX", "ERROR while creating TagLinks");
            } else {
                return  task.getOutput().getEntities();
            }
        } catch(ProcessingException ex) {
            throw ex;
        } catch(Exception e) {
            throw new ProcessingException("GEN_EX",e.getMessage(), e);
        }
    }

    /**
     * Deletes TagLink records and returns the output count as a primitive int, unlike deleteJoin's
     * Integer.
     */
    public <E extends Entity> int tagLinkDelete(DataTransport params, Class<TagLink> entityClass) throws ProcessingException {
        try {
            TaskDelegate<TagLink, TagLinkDeleteTask> delegate = OrchestrationFacade.getInstance().tagLinkDelete(params,TagLink.class);
            TagLinkDeleteTask task = delegate.dispatch().getResult();
            if (!task.getOutput().getStatus().equals(TaskStatus.OK)) {
                throw new ProcessingException("PROC_EX", "ERROR while deleting TagLinks");
            } else {
                // If getCount() yields a boxed null, unboxing it for the int return throws
                // NullPointerException. The generic catch then reports that as GEN_EX, even though
                // the status was OK.
                return  task.getOutput().getCount();
            }
        } catch(ProcessingException ex) {
            throw ex;
        } catch(Exception e) {
            throw new ProcessingException("GEN_EX",e.getMessage(), e);
        }
    }

    /**
     * TagLink delete variant driven by metadata. The same unboxing applies to its int result.
     */
    public <E extends Entity> int tagLinkDelete(DataTransport params, Metadata<TagLink> metadata) throws ProcessingException {
        try {
            TaskDelegate<TagLink, TagLinkDeleteTask> delegate = OrchestrationFacade.getInstance().tagLinkDelete(params, metadata);
            TagLinkDeleteTask task = delegate.dispatch().getResult();
            if (!task.getOutput().getStatus().equals(TaskStatus.OK)) {
                throw new ProcessingException("PROC_EX", "ERROR while deleting TagLinks");
            } else {
                return  task.getOutput().getCount();
            }
        } catch(ProcessingException ex) {
            throw ex;
        } catch(Exception e) {
            throw new ProcessingException("GEN_EX",e.getMessage(), e);
        }
    }

    /**
     * Starts an ExecuteTask without waiting. It dispatches with DispatchMode.NON_BLOCK and returns
     * without calling getResult() or reading any status. Only exceptions thrown while the delegate
     * is built or dispatched reach the caller.
     */
    public <E extends Entity> void execute(DataTransport params, Class<E> entityClass) throws ProcessingException {
        try {
            TaskDelegate<E, ExecuteTask<E>> delegate = OrchestrationFacade.getInstance().execute(params,  entityClass);
            delegate.dispatch(DispatchMode.NON_BLOCK);
        } catch(Exception e) {
            // Uses the single-argument constructor, so no PROC_EX or GEN_EX code is attached.
            // There is no separate ProcessingException clause, so one thrown by the facade is
            // wrapped again rather than passed through.
            throw new ProcessingException(e);
        }
    }

    /**
     * Metadata-driven execute. It is also non-blocking, and it wraps exceptions the same way as
     * the class-based form.
     */
    public <E extends Entity> void execute(DataTransport params, Metadata<E> metadata) throws ProcessingException {
        try {
            TaskDelegate<E, ExecuteTask<E>> delegate = OrchestrationFacade.getInstance().execute(params,  metadata);
            delegate.dispatch(DispatchMode.NON_BLOCK);
        } catch(Exception e) {
            throw new ProcessingException(e);
        }
    }

}
