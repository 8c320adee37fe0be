package com.elderia.orson.common.engine.operations;

import com.elderia.orson.common.data.dto.DataTransport;
import com.elderia.orson.common.data.entities.Entity;
import com.elderia.orson.common.data.entities.Tag;
import com.elderia.orson.common.data.entities.TagLink;
import com.elderia.orson.common.engine.handler.OperationResultHandler;
import com.elderia.orson.common.transport.dispatching.TaskDelegate;
import com.elderia.orson.common.transport.handler.OperationFacade;
import com.elderia.orson.common.transport.task.RetrieveCriteriaTask;
import com.elderia.orson.common.transport.task.RetrieveIdTask;
import com.elderia.orson.common.transport.task.RetrieveTagJoinTask;

import java.util.ArrayList;
import java.util.List;

import org.selnotia.baseutils.util.ClassLoadUtil;
import org.selnotia.baseutils.util.FormatUtils;
import org.selnotia.baseutils.util.InternalLogger;

/**
 * Solves the RetrieveTagJoin operation that retrieves entities specifying a tag name.<br>
 * This means, retrieves entities of a certain type from a project with a certain tag reference (name)
 */
public class RetrieveTagJoinOperation<E extends Entity> extends OrchestrationOperation<E, RetrieveTagJoinTask<E>> {

	/**
	 * This runs two lookups. First it finds the TagLink entries matching the project, the entity
	 * class and the tag name. Then it retrieves entities of entityClassName by the ids of the
	 * entities held in those links.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void process(RetrieveTagJoinTask<E> task) {
		try {
			DataTransport crits = task.getInput().getParams();
			// build the param set to get the tag link entities:
			DataTransport params = new DataTransport();
			// get parameters from request:
			String entityClassName = (String) crits.getValue("entityClass");
			// projectId and name are read without null checks and passed unchanged into the
			// criteria.
			String projectId = (String) crits.getValue("projectId");
			String referenceName = (String) crits.getValue("name");
			// get type of the left entity:
			Class<E> entityClassType = ClassLoadUtil.getClassType(entityClassName);
			// fill the parameters:
			params.add("projectId", projectId);
			String linkedEntities = "linkedEntities";
			// The keys are dotted paths into the link entries: the entity's class and the tag's name.
			params.add(FormatUtils.joinDotObjects(linkedEntities, entityClassType.getSimpleName(), "className"), entityClassType.getCanonicalName());
			params.add(FormatUtils.joinDotObjects(linkedEntities, Tag.class.getSimpleName(), "name"), referenceName);
			// get the tag links that matches the name and class type:
			TaskDelegate<TagLink, RetrieveCriteriaTask<TagLink>> tagLinkDelegate = OperationFacade.getInstance().retrieveCriteria(params, TagLink.class);
			// dispatch must run before getResult. handleResult records any error on this task's
			// output, and the following check reads it. If there is an error or no links, no
			// entities are put and nothing more is added here.
			tagLinkDelegate.dispatch();
			// get tag links:
			List<TagLink> tagLinks = OperationResultHandler.handleResult(tagLinkDelegate.getResult(), task.getOutput());
			// if tag links have been found:
			if (!task.getOutput().hasError() && !tagLinks.isEmpty()) {
				// get the ids of the tagged entities:
				List<String> ids = new ArrayList<String>();
				for (TagLink tagLink : tagLinks) {
					ids.add(tagLink.getEntity().getId());
				}
				// now return the entities that matches the tags found:
				TaskDelegate<E, RetrieveIdTask<E>> delegate = OperationFacade.getInstance().retrieveId(ids, ClassLoadUtil.getClassType(entityClassName, this.getClass().getClassLoader()));
				// The class is loaded here through this class's class loader. Repeated entity ids are
				// passed through unchanged.
				delegate.dispatch();
				// return the entity list:
				task.getOutput().putEntities(OperationResultHandler.handleResult(delegate.getResult(), task.getOutput()));
			}
		} catch (Exception ex) {
			InternalLogger.log(getClass(), "RetrieveTagJoin error.", ex);
			OperationResultHandler.handleException(task);
		}
	}

}
