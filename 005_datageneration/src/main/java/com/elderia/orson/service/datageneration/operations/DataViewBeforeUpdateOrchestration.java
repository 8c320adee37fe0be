/*
 * Rechecks each DataView of an update task in place, then flags references to it in assignment
 * rules. A view whose source reference is already invalid has all its attributes and criteria
 * marked without loading the block. Otherwise the source block's schema decides which attribute
 * keys and criteria are marked. Every mark here sets INVALID, so nothing in this class restores
 * validity, and failures are logged and recorded on the task.
 */
package com.elderia.orson.service.datageneration.operations;

import com.elderia.orson.common.data.dto.Attribute;
import com.elderia.orson.common.data.dto.DataTransport;
import com.elderia.orson.common.data.dto.EntityAttributeReference;
import com.elderia.orson.common.data.dto.EntityReference;
import com.elderia.orson.common.data.dto.EntitySchemaReference;
import com.elderia.orson.common.data.dto.Operand;
import com.elderia.orson.common.data.dto.Schema;
import com.elderia.orson.common.data.dto.rule.SourceCriteria;
import com.elderia.orson.common.data.entities.AssignmentRule;
import com.elderia.orson.common.data.entities.DataBlock;
import com.elderia.orson.common.data.entities.DataView;
import com.elderia.orson.common.data.enums.ComparisonOperator;
import com.elderia.orson.common.data.enums.DynaSourceType;
import com.elderia.orson.common.data.model.IdList;
import com.elderia.orson.common.data.util.EntityHelper;
import com.elderia.orson.common.engine.handler.DataBlockHandler;
import com.elderia.orson.common.engine.handler.ResultHandler;
import com.elderia.orson.common.engine.operations.OrchestrationOperation;
import com.elderia.orson.common.transport.task.UpdateTask;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.stream.Collectors;

import org.selnotia.baseutils.enums.ValidState;
import org.selnotia.baseutils.util.ClassLoadUtil;
import org.selnotia.baseutils.util.InternalLogger;

/**
 * Before a DataView is updated we recheck it against its source DataBlock.
 * Attributes and criteria that no longer match are marked as INVALID, as are
 * the reference operands of assignment rules pointing to the DataView.
 */
public class DataViewBeforeUpdateOrchestration extends OrchestrationOperation<DataView, UpdateTask<DataView>>{

    /**
     * One DataBlockHandler is shared by every call of process; it is used only to compare a schema
     * with a view's attributes.
     */
    private DataBlockHandler handler = new DataBlockHandler();
    
    @SuppressWarnings("unchecked")
    @Override
    public void process(UpdateTask<DataView> task) {
        try {
            for(DataView dataView : task.getInput().getEntities()){
                EntitySchemaReference<DataBlock> current;
                LinkedHashSet<SourceCriteria> criterias;
                current = dataView.getSource();
                criterias = dataView.getCriteria();
                if(current.getValidState().equals(ValidState.INVALID)){
                    EntityHelper.markAllInvalid(dataView.getAttributes().values());
                    EntityHelper.markAllInvalid(criterias);
                } else {
                    // Only the source block's schema is used; .get() takes the single result of
                    // the id lookup.
                    Schema schema = operations.retrieveId(IdList.put(current.getId()), DataBlock.class).get().getAttributes();
                    List<Attribute> dataViewAttributes = dataView.getAttributes().values().stream().collect(Collectors.toList());
                    // compare decides whether per-key checking runs at all. A mismatch that
                    // involves no missing key, such as a changed attribute under an existing key,
                    // marks nothing.
                    if(!handler.compare(schema, dataViewAttributes)){
                        // Only keys missing from the loaded schema are marked.
                        // Attributes are never set back to valid here.
                        List<String> invalidKeys = (List<String>)dataView.getAttributes().keySet().stream().filter(key -> !schema.containsKey(key)).collect(Collectors.toCollection(ArrayList::new));
                        invalidKeys.forEach(key -> dataView.getAttributes().get(key).setValidState(ValidState.INVALID));
                    }
                    // Criteria are checked on every pass, even when compare found the attributes
                    // matching. A criterion is marked when the attribute name in its reference
                    // operand is not a key of the schema.
                    for (SourceCriteria crit : criterias) {
                        Operand<EntityAttributeReference> refOperand = crit.getReferenceElement();
                        if(!schema.containsKey(refOperand.getValue().getName())){
                            crit.setValidState(ValidState.INVALID);
                        }                        
                    }
                }
                // Runs whether or not the source is valid. It finds rules having a REFERENCE
                // operand and an operand whose id is this view's id, with both fields matched by
                // LIST_MATCH, so rules referring to the view are flagged on every update of it.
                DataTransport params = DataTransport.init("operands.type", DynaSourceType.REFERENCE.name(), ComparisonOperator.LIST_MATCH).add("operands.id", dataView.getId(), ComparisonOperator.LIST_MATCH);
                List<AssignmentRule> rules = operations.retrieveCriteria(params, AssignmentRule.class);
                for(AssignmentRule rule : rules){
                    Operand op = getReferenceOperand(rule, dataView.getId());
                    op.setValidState(ValidState.INVALID);
                }
                // The update is skipped when no rule refers to the view.
                if(!rules.isEmpty()){
                    operations.update(rules, AssignmentRule.class);
                }
            }   
        } catch (Exception ex) {
            InternalLogger.log(this.getClass(), "ERROR - DataViewBeforeUpdateOrchestration failed.", ex);
            ResultHandler.handleException(ex, task);
        }
    }
    
    /**
     * Returns the first REFERENCE operand whose value, bound as an EntityReference, carries the
     * view's id, or null when none does. Operands of other types are never bound.
     */
    private Operand getReferenceOperand(AssignmentRule rule, String dataViewId) throws ClassNotFoundException{
        List<Operand> operands = rule.getOperands();
        List<Operand> refOperands = operands.stream().filter(op -> op.getType().equals(DynaSourceType.REFERENCE)).collect(Collectors.toCollection(ArrayList::new));
        for(Operand refOperand : refOperands){
            EntityReference entityRef = ClassLoadUtil.bindObject(refOperand.getValue(), EntityReference.class);
            if(entityRef.getId().equals(dataViewId)){
                return refOperand;
            }
        }
        return null;
    }

}
