/*
 * Creates tag links between one entity and one or more tags named in the request. It loads the
 * entity by id, then for each name finds the Tag by that name or creates it, and collects a
 * TagLink of the entity's parent, the entity and the tag. Finally it creates all collected links
 * in one call, whose result fills the task output. Each step goes through an OperationFacade
 * delegate that is dispatched before its result is read.
 */
package com.elderia.orson.common.engine.operations;

import com.elderia.orson.common.data.dto.DataTransport;
import com.elderia.orson.common.data.entities.Entity;
import com.elderia.orson.common.data.entities.Tag;
import com.elderia.orson.common.data.entities.TagLink;
import com.elderia.orson.common.data.exception.ObjectNotFoundException;
import com.elderia.orson.common.data.model.EntityList;
import com.elderia.orson.common.data.model.IdList;
import com.elderia.orson.common.engine.handler.OperationResultHandler;
import com.elderia.orson.common.transport.dispatching.TaskDelegate;
import com.elderia.orson.common.transport.handler.OperationFacade;
import com.elderia.orson.common.transport.task.CreateTask;
import com.elderia.orson.common.transport.task.RetrieveCriteriaTask;
import com.elderia.orson.common.transport.task.RetrieveIdTask;
import com.elderia.orson.common.transport.task.TagLinkCreateTask;
import com.elderia.orson.common.transport.task.TaskMetadata;

import java.util.ArrayList;
import java.util.List;

import org.selnotia.baseutils.util.ClassLoadUtil;
import org.selnotia.baseutils.util.InternalLogger;

/**
 * Solves the creation of tag-links.<br>
 * It delegates the operations needed to perform the creation in an orchestration approach
 */
public class TagLinkCreateOperation<E extends Entity> extends OrchestrationOperation<TagLink, TagLinkCreateTask> {

    public TagLinkCreateOperation() {
        // entityClass is fixed to TagLink, while the class of the entity being tagged comes from
        // the request at process time.
        this.entityClass = TagLink.class;
    }

    @SuppressWarnings("unchecked")
	@Override
	public void process(TagLinkCreateTask task) {
		try {
			DataTransport crits = task.getInput().getParams();
			
			// get parameters from request:
			String entityId = (String) crits.getValue("id");
			String entityClass = (String) crits.getValue("entityClass");
			// "name" is read as a list, so several tags can be attached in one request; each
			// entry, repeats included, adds one link once its tag is resolved.
			List<String> names = crits.getList("name");
			
			// get entity name and build task metadata:
			TaskMetadata<E> metadata = new TaskMetadata<>(ClassLoadUtil.getClassType(entityClass, this.getClass().getClassLoader()));
			
			// get the entity to whom create the tag
			TaskDelegate<E, RetrieveIdTask<E>> delegate = OperationFacade.getInstance().retrieveId(IdList.put(entityId), metadata);
			// The entity is read once here and reused as the linked entity, and its parent as the
			// first argument, for every link built below.
			E entity =  delegate.dispatch().getResult().getOutput().single();
			
			// handle each name:
			List<TagLink> toCreate = new ArrayList<TagLink>();
			names.forEach(name -> {
				// A failure for one name is caught inside the loop, so the remaining names are
				// still handled.
				try {
					// find the theoretical tag using the criteria:
					DataTransport params = DataTransport.init("name", name);
					TaskDelegate<Tag, RetrieveCriteriaTask<Tag>> tagDelegate = OperationFacade.getInstance().retrieveCriteria(params, Tag.class);
					// extract the existing tag:
					Tag tag = tagDelegate.dispatch().getResult().getOutput().single();
					// if the tag did not exist create it:
					if (tag == null) {
						// A tag is created only when the lookup by name gave null; the created tag
						// is read back from the create result so that stored tag is the one
						// linked.
						TaskDelegate<Tag, CreateTask<Tag>> tagCreateDelegate = OperationFacade.getInstance().create(new EntityList<Tag>(new Tag[]{new Tag(name)}), Tag.class);
						tag = tagCreateDelegate.dispatch().getResult().getOutput().single();
					}
					// link tag and entity:
					toCreate.add(new TagLink(entity.getParent(), entity, tag));
				} catch (ObjectNotFoundException ex) {
					InternalLogger.log(getClass(), "ERROR creating tag with name " + name + ". The tag link will not be created", ex);
					// The error is recorded on the task, yet the loop goes on and the links
					// collected for the other names are still created below.
					OperationResultHandler.handleException(task);
				}
			});
			
			// now create the links:
			TaskDelegate<TagLink, CreateTask<TagLink>> tagLinkCreateDelegate = OperationFacade.getInstance().create(toCreate, TagLink.class);
			tagLinkCreateDelegate.dispatch();
			
			// The created links are taken from the delegate result through handleResult, which is
			// also given this task's output.
			task.getOutput().putEntities(OperationResultHandler.handleResult(tagLinkCreateDelegate.getResult(), task.getOutput()));
		} catch (Exception ex) {
			InternalLogger.log(getClass(), "TagLinkCreate error.", ex);
			OperationResultHandler.handleException(task);
		}
	}

}
