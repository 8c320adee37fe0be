/*
 * Normalises the operands of each incoming assignment rule against the format of the attribute the
 * rule targets. For every rule it climbs three linked entities with blocking retrievals: the
 * AttributeAssignmentRules parent, that parent's StepTarget, and the DataBlock the step target's
 * schema points to. It then looks up the attribute by the parent's name to get its Format. Each
 * matching operand receives the format's class name and a value run through the format's parse;
 * DATA_VALUE operands first have their type replaced by the format's value type.
 */
package com.elderia.orson.service.datageneration.handler;

import com.elderia.orson.common.data.dto.Format;
import com.elderia.orson.common.data.dto.Operand;
import com.elderia.orson.common.data.entities.AssignmentRule;
import com.elderia.orson.common.data.entities.AttributeAssignmentRules;
import com.elderia.orson.common.data.entities.DataBlock;
import com.elderia.orson.common.data.entities.StepTarget;
import com.elderia.orson.common.data.enums.DynaSourceType;
import com.elderia.orson.common.data.model.IdList;
import com.elderia.orson.common.engine.handler.ProcessHandler;
import com.elderia.orson.common.transport.dispatching.TaskDelegate;
import com.elderia.orson.common.transport.handler.OperationFacade;
import com.elderia.orson.common.transport.task.EntityTask;
import com.elderia.orson.common.transport.task.RetrieveIdTask;

import java.util.List;

public class OperandFormatHandler extends ProcessHandler<EntityTask<AssignmentRule>> {

    @Override
    public void handle(EntityTask<AssignmentRule> task) throws Exception {
        final List<AssignmentRule> rules = task.getInput().getInputObject();
        for(AssignmentRule rule : rules){
            // Each retrieval is dispatched and its single result read before the next, because the
            // id for the next lookup comes from the entity just loaded.
            TaskDelegate<AttributeAssignmentRules, RetrieveIdTask<AttributeAssignmentRules>> attributeAssignmentRuleDelegate = OperationFacade.getInstance().retrieveId(IdList.put(rule.getParent().getId()), AttributeAssignmentRules.class);
            attributeAssignmentRuleDelegate.dispatch();
            AttributeAssignmentRules attrRule = attributeAssignmentRuleDelegate.getResult().getOutput().single();
            TaskDelegate<StepTarget, RetrieveIdTask<StepTarget>> stepTargetDelegate = OperationFacade.getInstance().retrieveId(IdList.put(attrRule.getParent().getId()), StepTarget.class);
            stepTargetDelegate.dispatch();
            StepTarget stepTarget = stepTargetDelegate.getResult().getOutput().single();
            TaskDelegate<DataBlock, RetrieveIdTask<DataBlock>> dataBlockDelegate = OperationFacade.getInstance().retrieveId(IdList.put(stepTarget.getSchema().getId()), DataBlock.class);
            dataBlockDelegate.dispatch();
            DataBlock dataBlock = dataBlockDelegate.getResult().getOutput().single();
            // The attribute is keyed by the name of the AttributeAssignmentRules parent, so that
            // name must match an attribute of the data block.
            Format format = dataBlock.getAttributes().get(attrRule.getName()).getFormat();
            List<Operand> operands = rule.getOperands();
            for(Operand op : operands){
                switch (op.getType()){
                    case DATA_VALUE:{
                        // Maps the format's value type onto the operand type of the same name; any
                        // other value type leaves the operand typed DATA_VALUE, though it still
                        // gets the class name and parsed value below.
                        switch (format.getValueType()){
                            case LIST:{
                                op.setType(DynaSourceType.LIST);
                                break;
                            }
                            case RANGE:{
                                op.setType(DynaSourceType.RANGE);
                                break;
                            }
                            case VALUE:{
                                op.setType(DynaSourceType.VALUE);
                                break;
                            }
                        }
                        op.setClassName(format.getClassName());                                                             /* set the format class name to the operand */
                        op.setValue(format.parse(op.getValue()));
                        break;
                    }
                    // Operands already typed VALUE, RANGE or LIST keep their type; operands of any
                    // other type fall through the switch untouched.
                    case VALUE:
                    case RANGE:
                    case LIST:{
                        op.setClassName(format.getClassName());                                                             /* set the format class name to the operand */
                        op.setValue(format.parse(op.getValue()));
                        break;
                    }
                }
            }
        }
    }
}
