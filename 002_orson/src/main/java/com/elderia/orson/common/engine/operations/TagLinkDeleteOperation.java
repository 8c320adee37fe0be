package com.elderia.orson.common.engine.operations;

import com.elderia.orson.common.data.dto.DataTransport;
import com.elderia.orson.common.data.entities.Tag;
import com.elderia.orson.common.data.entities.TagLink;
import com.elderia.orson.common.data.model.EntityList;
import com.elderia.orson.common.engine.handler.OperationResultHandler;
import com.elderia.orson.common.transport.dispatching.TaskDelegate;
import com.elderia.orson.common.transport.handler.OperationFacade;
import com.elderia.orson.common.transport.task.DeleteTask;
import com.elderia.orson.common.transport.task.RetrieveCriteriaTask;
import com.elderia.orson.common.transport.task.TagLinkDeleteTask;

import java.util.ArrayList;
import java.util.List;

import org.selnotia.baseutils.util.InternalLogger;

/**
 * Solves the deletion of TagLink entities.<br>
 * It does this by searching the tag to find by name and the entity, so only that tag
 * entry will be deleted
 */
public class TagLinkDeleteOperation extends OrchestrationOperation<TagLink, TagLinkDeleteTask> {

    public TagLinkDeleteOperation() {
        this.entityClass = TagLink.class;
    }

    /**
     * First the tag is found by name. Then the links joining that tag to the given entity are
     * found, and all of them are deleted by id.
     */
    @SuppressWarnings({"unchecked", "Duplicates"})
	@Override
	public void process(TagLinkDeleteTask task) {
		try {
			DataTransport crits = task.getInput().getParams();
			
			// get parameters from request:
			String entityId = (String) crits.getValue("id");
			String tagName = (String) crits.getValue("name");
			String entityClass = (String) crits.getValue("entityClass");
			
			// get class type for retrieving data:
			String[] tokens = entityClass.split("\\.");
			// The simple name is the last dot-separated token, for example "a.b.Note" gives
			// "Note". A name without dots is used whole. A null entityClass throws here and the
			// catch below reports it.
			String simpleName = tokens[tokens.length -1];
			
			// search the tag and get the id:
			TaskDelegate<Tag, RetrieveCriteriaTask<Tag>> tagDelegate = OperationFacade.getInstance().retrieveCriteria(DataTransport.init("name", tagName), Tag.class);
			tagDelegate.dispatch();
			// extract the existing tag:
			EntityList<Tag> tags = OperationResultHandler.handleResult(tagDelegate.getResult(), task.getOutput());
			
			// perform deletion only if tag name has been found:
			if (task.getOutput().hasError() || tags.isEmpty()) {
				// A missing tag or a lookup error ends the method with only a warning. No error is
				// added to the task here.
				InternalLogger.log(getClass(), "WARNING: Could not find the tag name to delete the tag link: " + tagName);
				// nothing to delete
				return;
			}
			
			// find the theoretical tag link by querying with the name and the left entity:
			DataTransport params = DataTransport.init("linkedEntities." + simpleName + ".id", entityId);
			// Keys follow "linkedEntities.<simpleName>.<field>", so the link must match both the
			// entity id and its full class name.
			params.add("linkedEntities." + simpleName + ".className", entityClass);
			// add tag data:
			params.add("linkedEntities.Tag.id", tags.get().getId());
			// now retrieve the theoretical tag links:
			TaskDelegate<TagLink, RetrieveCriteriaTask<TagLink>> tagLinkDelegate = OperationFacade.getInstance().retrieveCriteria(params, TagLink.class);
			tagLinkDelegate.dispatch();
			EntityList<TagLink> tagLinks = OperationResultHandler.handleResult(tagLinkDelegate.getResult(), task.getOutput());
			
			// delete whenever there are tag link entries
			if (!task.getOutput().hasError() && !tagLinks.isEmpty()) {
				List<String> toDelete = new ArrayList<String>();
				for (TagLink tagLink : tagLinks) {
					toDelete.add(tagLink.getId());
				}
				// All matching links are deleted in one call. The result goes through
				// putOutputValue, not putEntities.
				TaskDelegate<TagLink, DeleteTask<TagLink>> tagLinkDeleteDelegate = OperationFacade.getInstance().delete(toDelete, TagLink.class);
				tagLinkDeleteDelegate.dispatch();
				// set result:
				task.putOutputValue(OperationResultHandler.handleResult(tagLinkDeleteDelegate.getResult(), task.getOutput()));
			}
		} catch (Exception ex) {
			InternalLogger.log(getClass(), "TagLinkDelete error.", ex);
			OperationResultHandler.handleException(task);
		}
	}

}
