/*
 * Retrieves the tag links that join one entity to a tag of a given name, using a single criteria
 * query through OperationFacade. The query keys are dotted paths built from the simple name of the
 * request's entity class, and the matching links become the task output.
 */
package com.elderia.orson.common.engine.operations;

import com.elderia.orson.common.data.dto.DataTransport;
import com.elderia.orson.common.data.entities.TagLink;
import com.elderia.orson.common.engine.handler.OperationResultHandler;
import com.elderia.orson.common.transport.dispatching.TaskDelegate;
import com.elderia.orson.common.transport.handler.OperationFacade;
import com.elderia.orson.common.transport.task.RetrieveCriteriaTask;
import com.elderia.orson.common.transport.task.TagLinkRetrieveTask;

import org.selnotia.baseutils.util.InternalLogger;

/**
 * Solves the tag link retrieval. Is the same as a pure retrieve.
 */
public class TagLinkRetrieveOperation extends OrchestrationOperation<TagLink, TagLinkRetrieveTask> {

    public TagLinkRetrieveOperation() {
        this.entityClass = TagLink.class;
    }

    @Override
	public void process(TagLinkRetrieveTask task) {
		try {
			DataTransport crits = task.getInput().getParams();
			
			// get parameters from request:
			String entityClass = (String) crits.getValue("entityClass");
			String entityId = (String) crits.getValue("id");
			String name = (String) crits.getValue("name");
			
			// get class type for retrieving data:
			String[] tokens = entityClass.split("\\.");
			// The simple name is the text after the last dot, so "a.b.Task" gives "Task"; a class
			// name with no dot is used whole.
			String simpleName = tokens[tokens.length -1];
			
			// get the tag link from the DB:
			DataTransport params = DataTransport.init("linkedEntities." + simpleName + ".id", entityId);
			params.add("linkedEntities." + simpleName + ".className", entityClass);
			// The three criteria together, the entity's id, its class name and the tag's name,
			// restrict the result to links between that entity and that tag.
			params.add("linkedEntities.Tag.name", name);
			TaskDelegate<TagLink, RetrieveCriteriaTask<TagLink>> delegate = OperationFacade.getInstance().retrieveCriteria(params, TagLink.class);
			delegate.dispatch();
			// set result:
			task.getOutput().putEntities(OperationResultHandler.handleResult(delegate.getResult(), task.getOutput()));
		} catch (Exception ex) {
			InternalLogger.log(getClass(), "TagLinkRetrieve error.", ex);
			OperationResultHandler.handleException(task);
		}
	}

}
