/*
 * Replaces each entity reference inside Link objects with a new reference built from the entity it
 * names, fetching that entity through TaskOperations. The multi-link operations call resolve on
 * task input before create and update, and on task output after retrieval.
 */
package com.elderia.orson.service.link.operations;

import com.elderia.orson.common.data.dto.EntityReference;
import com.elderia.orson.common.data.entities.Entity;
import com.elderia.orson.common.data.entities.Link;
import com.elderia.orson.common.data.exception.ProcessingException;
import com.elderia.orson.common.data.model.IdList;
import com.elderia.orson.common.transport.handler.TaskOperations;

import java.util.List;

import org.selnotia.baseutils.util.InternalLogger;

public class LinkResolverHelper {

    public static void resolve(List<Link> input) {
        for(Link link : input) {
            // Each key gets the reference built from the entity it points to.
            link.getLinkedEntities().replaceAll((key, reference) -> resolveReference(reference));
        }
    }

    private static <E extends Entity> EntityReference<E> resolveReference(EntityReference<E> reference) {
        try {
            TaskOperations transport = new TaskOperations();
            // Looks the entity up by the reference's id and class; if nothing is found, the
            // original reference is kept unchanged.
            E entity = transport.retrieveId(IdList.put(reference.getId()), reference.getObjectClass()).get();
            if (entity != null) {
                reference = new EntityReference(entity);
            }
        } catch (ProcessingException ex) {
            // A failed lookup is logged and the unresolved reference is returned, so one bad
            // reference does not stop the other keys or links from being resolved.
            InternalLogger.log(LinkResolverHelper.class, "Could not find class for reference " + reference.getName(), ex);
        }
        return reference;
    }

}
