package com.elderia.orson.common.engine.operations;

import com.elderia.orson.common.data.dto.DataTransport;
import com.elderia.orson.common.data.entities.Tag;
import com.elderia.orson.common.data.entities.TagLink;
import com.elderia.orson.common.data.model.EntityList;
import com.elderia.orson.common.engine.handler.OperationResultHandler;
import com.elderia.orson.common.transport.dispatching.TaskDelegate;
import com.elderia.orson.common.transport.handler.OperationFacade;
import com.elderia.orson.common.transport.task.RetrieveCriteriaTask;
import com.elderia.orson.common.transport.task.RetrieveIdTask;
import com.elderia.orson.common.transport.task.TagRetrieveTask;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.selnotia.baseutils.util.InternalLogger;

/**
 * Solves the retrieval of the tags linked to entities of a given class.<br>
 * If an entity id is given, only the tags of that entity are retrieved.
 */
public class TagRetrieveOperation extends OrchestrationOperation<Tag, TagRetrieveTask> {

    public TagRetrieveOperation() {
        this.entityClass = Tag.class;
    }

    /**
     * Tag links for the class in the project are found first, optionally narrowed to one entity.
     * Then the tags are loaded by the ids those links hold.
     */
    @SuppressWarnings({"unchecked", "Duplicates"})
	@Override
	public void process(TagRetrieveTask task) {
		try {
			DataTransport crits = task.getInput().getParams();
			// build the params for the tags:
			DataTransport params = new DataTransport();
			
			// get the entity class and project id:
			String entityClass = (String) crits.getValue("entityClass");
			String projectId = (String) crits.getValue("projectId");
			// get entity simple name:
			String[] tokens = entityClass.split("\\.");
			// For example, "a.b.Note" gives "Note", which is used in keys such as
			// "linkedEntities.Note.className".
			String simpleName = tokens[tokens.length -1];
			
			// Without "id", every link for the class in the project matches.
			if (crits.containsKey("id")) {
				// set the left entity id to retrieve the tag links:
				String leftEntityId = (String) crits.getValue("id");
				params.add("linkedEntities." + simpleName + ".id", leftEntityId);
			}
			
			// add params required to match criteria:
			params.add("projectId", projectId);
			params.add("linkedEntities." + simpleName + ".className", entityClass);
			
			
			// get the tag links:
			TaskDelegate<TagLink, RetrieveCriteriaTask<TagLink>> delegate = OperationFacade.getInstance().retrieveCriteria(params, TagLink.class);
			delegate.dispatch();
			// handleResult records errors on the output. If there is an error or no links, no tags
			// are put.
			EntityList<TagLink> tagLinks = OperationResultHandler.handleResult(delegate.getResult(), task.getOutput());
			
			// retrieve the tags if tag links have been found:
			if (!task.getOutput().hasError() && !tagLinks.isEmpty()) {
				// return tags
				List<String> ids = tagLinks.stream().map(x -> x.getTag().getId()).collect(Collectors.toCollection(ArrayList::new));
				// Several links to one tag give repeated ids, which are passed through unchanged.
				TaskDelegate<Tag, RetrieveIdTask<Tag>> tagDelegate = OperationFacade.getInstance().retrieveId(ids, Tag.class);
				tagDelegate.dispatch();
				// set result:
				task.getOutput().putEntities(OperationResultHandler.handleResult(tagDelegate.getResult(), task.getOutput()));
			}
		} catch (Exception ex) {
			InternalLogger.log(getClass(), "TagRetrieve error.", ex);
			OperationResultHandler.handleException(task);
		}
	}

}
