/*
 * Sets each input entity's internal version before its task runs: one above the highest internal
 * version already stored for the same name and version id, or zero if none is stored. For each
 * entity it retrieves matches by name, versionId and, for child entities, parent id, then derives
 * the number from them. A context flag named ignoreVersionHandler skips the step. Any exception is
 * logged and reported on the task through OperationResultHandler.
 */
package com.elderia.orson.common.engine.handler;

import com.elderia.orson.common.data.common.DataKeys;
import com.elderia.orson.common.data.dto.DataTransport;
import com.elderia.orson.common.data.dto.EntityReference;
import com.elderia.orson.common.data.entities.ChildEntity;
import com.elderia.orson.common.data.entities.Entity;
import com.elderia.orson.common.data.model.EntityList;
import com.elderia.orson.common.transport.dispatching.TaskDelegate;
import com.elderia.orson.common.transport.handler.OperationFacade;
import com.elderia.orson.common.transport.task.EntityTask;
import com.elderia.orson.common.transport.task.RetrieveCriteriaTask;

import java.util.List;

import org.selnotia.baseutils.util.InternalLogger;

/**
 * 
 * The Orson! framework.
 * 
 * Sets the {@link VersionId} key value of the entity.
 *
 */

public class VersionHandler<E extends Entity, T extends EntityTask<E>> extends ProcessHandler<T> implements DataKeys {

    @Override
    public void handle(final T object) throws Exception {
	// Boolean.TRUE.equals treats a missing or non-Boolean flag as false, so versioning runs by
	// default.
	if(!Boolean.TRUE.equals(object.getContext().get("ignoreVersionHandler"))) {
	    try{
		List<E> entities = (List<E>) object.getInput().getInputObject();
		for (E entity : entities) {
		    enforceVersion(entity, object);
		}
	    }catch (Exception ex) {
		InternalLogger.log(getClass(), "Versioning pre-processing error.", ex);
		OperationResultHandler.handleException(object);
	    }
	}
    }

    private void enforceVersion(E entity, T task) throws Exception {

	EntityReference<E> parent = entity.getParent();
	DataTransport params = DataTransport.init("name", entity.getName()).add("versionId", entity.getVersionId());
	if(entity instanceof ChildEntity) {
	    // Child entities are matched only within their parent, so same-named versions under other
	    // parents do not count.
	    params.putValue("parent.id", parent.getId());
	}
	TaskDelegate<E,RetrieveCriteriaTask<E>> delegate = OperationFacade.getInstance().retrieveCriteria(params, task.getEntityClass());
	delegate.dispatch();
	EntityList<E> versions = OperationResultHandler.handleResult(delegate.getResult(),task.getOutput());
        int biggerVersion = 0;
	boolean original = true;
	// If retrieval left an error on the task output, the entity's internal version is not touched.
	if(!task.getOutput().hasError()){
        for (E version : versions) {
            if(version.getVersionId().equals(entity.getVersionId())) {
        	// Example: stored internal versions 0 and 2 leave biggerVersion at 2 with original
        	// false, so the entity gets 3. A single stored match at 0 still passes the <= test and
        	// gives 1.
        	if(biggerVersion <= version.getInternalVersion()){
        	    biggerVersion = version.getInternalVersion();
        	    original = false;
        	}
            }
        }
        if(!original) {
            entity.setInternalVersion(biggerVersion+1);
        }else {
            // Only reached when nothing matched, so biggerVersion is still 0.
            entity.setInternalVersion(biggerVersion);
        }
	}
    }
}
