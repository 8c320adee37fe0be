/*
 * After DeterminingAttributes are updated, this copies each attribute's current name and version
 * onto the references to it held in DeterminingAttributeGroups. Groups are fetched per attribute
 * through DeterminingAttributeHelper and edited in place. Only groups whose references actually
 * changed are saved, in one update per attribute. The first exception stops the loop and is
 * reported on the task instead of being thrown.
 */
package com.elderia.orson.service.coverageengine.operations;

import com.elderia.orson.common.data.dto.DeterminingAttributeReference;
import com.elderia.orson.common.data.entities.DeterminingAttribute;
import com.elderia.orson.common.data.entities.DeterminingAttributeGroup;
import com.elderia.orson.common.data.exception.ProcessingException;
import com.elderia.orson.common.engine.handler.OperationResultHandler;
import com.elderia.orson.common.engine.operations.OrchestrationOperation;
import com.elderia.orson.common.transport.task.UpdateTask;
import com.elderia.orson.service.coverageengine.util.DeterminingAttributeHelper;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import org.selnotia.baseutils.util.InternalLogger;

public class DeterminingAfterUpdateOrchestration<E extends DeterminingAttribute> extends OrchestrationOperation<E, UpdateTask<E>> {

    @Override
    public void process(UpdateTask<E> task) throws Exception {
        try {
            for(E determining: task.getInput().getEntities()) {
                // The list is rebuilt for each attribute, so a group that references two updated
                // attributes is fetched and saved once for each of them.
                List<DeterminingAttributeGroup> toUpdate = new ArrayList<>();

                List<DeterminingAttributeGroup> groups = DeterminingAttributeHelper.getReferenceGroups(determining.getId());
                for(DeterminingAttributeGroup group:groups){
                    boolean groupChanged = false;
                    LinkedHashSet<DeterminingAttributeReference> references = group.getValues();
                    for(DeterminingAttributeReference ref: references){
                        if(determining.getId().equals(ref.getId())){
                            // A reference is rewritten only when its name or version differs. For
                            // example, renaming "region" to "area" at the same version updates a
                            // reference still named "region" and flags its group. A null name or
                            // version on the attribute throws here and is handled by the catch.
                            if(!determining.getName().equals(ref.getName()) || !determining.getVersion().equals(ref.getVersion())) {
                                ref.setName(determining.getName());
                                ref.setVersion(determining.getVersion());
                                groupChanged = true;
                            }
                        }
                    }
                    if(groupChanged){
                        toUpdate.add(group);
                    }
                }
                // Nothing is sent when every reference was already up to date.
                if(toUpdate.size() > 0) {
                    operations.update(toUpdate, DeterminingAttributeGroup.class);
                }
            }
        } catch (Exception ex) {
            InternalLogger.log(getClass(), " Error cascade updating reference for DeterminingAttributeGroup", ex);
            OperationResultHandler.handleException(task, new ProcessingException(ex));
        }
    }
}
