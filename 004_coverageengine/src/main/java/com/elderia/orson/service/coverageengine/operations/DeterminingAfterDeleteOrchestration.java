/*
 * After DeterminingAttributes are deleted, this removes the references to each deleted id from the
 * groups and data sets that hold them. Groups come from DeterminingAttributeHelper and are saved
 * with a plain update. Data sets are found through a LIST_MATCH query on the id; each one loses
 * the reference, is marked INVALID, and is saved through the straight-update dispatch. Ids are
 * handled one at a time, and the first exception stops the rest and is reported on the task.
 */
package com.elderia.orson.service.coverageengine.operations;

import com.elderia.orson.common.data.dto.DataTransport;
import com.elderia.orson.common.data.dto.DeterminingAttributeReference;
import com.elderia.orson.common.data.entities.DeterminingAttribute;
import com.elderia.orson.common.data.entities.DeterminingAttributeGroup;
import com.elderia.orson.common.data.entities.DeterminingDataSet;
import com.elderia.orson.common.data.enums.ComparisonOperator;
import com.elderia.orson.common.data.exception.ProcessingException;
import com.elderia.orson.common.engine.handler.OperationResultHandler;
import com.elderia.orson.common.engine.operations.OrchestrationOperation;
import com.elderia.orson.common.transport.handler.OperationFacade;
import com.elderia.orson.common.transport.task.DeleteTask;
import com.elderia.orson.service.coverageengine.util.DeterminingAttributeHelper;

import java.util.LinkedHashSet;
import java.util.List;

import org.selnotia.baseutils.enums.ValidState;
import org.selnotia.baseutils.util.InternalLogger;
import org.selnotia.xchangegateway.enums.DispatchMode;

public class DeterminingAfterDeleteOrchestration<E extends DeterminingAttribute> extends OrchestrationOperation<E, DeleteTask<E>> {
    @Override
    public void process(DeleteTask<E> task) {
        try {
            List<String> ids = task.getInput().getIds();

            for(String id:ids) {
                List<DeterminingAttributeGroup> groups = DeterminingAttributeHelper.getReferenceGroups(id);
                for(DeterminingAttributeGroup group:groups){
                    LinkedHashSet<DeterminingAttributeReference> references = group.getValues();
                    for(DeterminingAttributeReference ref: references){
                        // Only the first matching reference in each group is removed. The break
                        // also ends the iteration right after the removal, since continuing a
                        // for-each over the LinkedHashSet after remove can throw
                        // ConcurrentModificationException.
                        if(ref.getId().equals(id)){
                            references.remove(ref);
                            break;
                        }
                    }
                }

                // Groups are saved even when none of their references matched, as long as the
                // helper returned any.
                if(groups.size() > 0) {
                    operations.update(groups, DeterminingAttributeGroup.class);
                }

                DataTransport params = DataTransport.init("determiningSet.id", id, ComparisonOperator.LIST_MATCH);
                List<DeterminingDataSet> sets = operations.retrieveCriteria(params, DeterminingDataSet.class);

                for(DeterminingDataSet set: sets){
                    List<DeterminingAttributeReference> refs = set.getDeterminingSet();
                    // This relies on each returned set holding a reference with this id; if one
                    // does not, get() throws and the catch marks the task as failed.
                    DeterminingAttributeReference reference = refs.stream().filter(ref -> ref.getId().equals(id)).findFirst().get();
                    refs.remove(reference);
                    // Removing the reference changes the set's determining set, and the set is
                    // flagged INVALID in the same pass before the save below.
                    set.setValidState(ValidState.INVALID);
                }
                if(sets.size() > 0){
                    // The straight update keeps each set in place; the plain update would store the
                    // changed schema as a new set.
                    OperationFacade.getInstance().update(sets, DeterminingDataSet.class).dispatch("DeterminingDataSetStraightUpdate", DispatchMode.BLOCK);
                }
            }
        } catch (Exception ex) {
            InternalLogger.log(getClass(), " Error cascade deleting reference for DeterminingAttributeGroup", ex);
            OperationResultHandler.handleException(task, new ProcessingException(ex));
        }
    }
}
