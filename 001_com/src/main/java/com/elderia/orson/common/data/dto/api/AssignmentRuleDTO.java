/*
 * Flattens an AssignmentRule into name/version maps and lists of maps for API output. The
 * constructor uses the context's query function to load the rule's parent assignment-rules entity,
 * that entity's parent step target and, when the rule has one, its rule set. It then fills the
 * work set, step, attribute name, operands and conditions. LinkedHashMaps keep keys in insertion
 * order in the output.
 */
package com.elderia.orson.common.data.dto.api;

import com.elderia.orson.common.data.dto.EntityAttributeReference;
import com.elderia.orson.common.data.dto.EntityReference;
import com.elderia.orson.common.data.dto.Operand;
import com.elderia.orson.common.data.entities.AssignmentRule;
import com.elderia.orson.common.data.entities.AttributeAssignmentRules;
import com.elderia.orson.common.data.entities.DataGeneration;
import com.elderia.orson.common.data.entities.Entity;
import com.elderia.orson.common.data.entities.RuleCondition;
import com.elderia.orson.common.data.entities.RuleSet;
import com.elderia.orson.common.data.entities.StepTarget;
import com.elderia.orson.common.data.model.IdList;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.selnotia.baseutils.util.ClassLoadUtil;

public class AssignmentRuleDTO extends APIEntityDTO<AssignmentRule> {

    /**
     * Initialized to empty values, so each output field is present even when nothing is added to
     * it.
     */
    private Map<String, String> workSet = new LinkedHashMap<>();
    private Map<String, String> step = new LinkedHashMap<>();
    private String attribute = "";
    private List<Map<String, Object>> operands = new ArrayList<>();
    private List<Map<String, Object>> conditions = new ArrayList<>();

    /**
     * Keys used in the operand and condition maps.
     */
    public static final String TYPE = "type";
    public static final String OPERATOR = "operator";
    public static final String FUNCTION = "function";
    public static final String ATTRIBUTE = "attribute";
    public static final String VALUE = "value";
    public static final String OPERAND = "operand";

    /**
     * Needs the context's work set reference and query function already set; getWorkSetReference
     * throws when the work set is missing.
     */
    public AssignmentRuleDTO(AssignmentRule rule, APIContext context) throws ClassNotFoundException
    {
        super(rule);

        EntityReference<DataGeneration> ws = context.getWorkSetReference();
        Entity aar = (Entity) context.queryById(AttributeAssignmentRules.class, IdList.put(rule.getParent().getId())).get();
        // The step target is reached through the parent of the assignment-rules entity, not the
        // rule: rule, then AttributeAssignmentRules, then StepTarget.
        Entity st = (Entity) context.queryById(StepTarget.class,  IdList.put(aar.getParent().getId())).get();
        RuleSet rs = null;
        if (rule.getRules() != null)
            rs = (RuleSet) context.queryById(RuleSet.class, IdList.put(rule.getRules().getId())).get();

        workSet.put("name", ws.getName());
        workSet.put("version", ws.getVersion());
        step.put("name", st.getName());
        step.put("version", st.getVersion());
        attribute = rule.getParent().getName();

        Operand op;
        // Each operand becomes a map of type, operator, function (taken from the operand's
        // aggregation) and value, in the order the rule lists them.
        for (int i=0; i < rule.getOperands().size(); i++) {
            op = (Operand) rule.getOperands().get(i);
            Map<String, Object> val = new LinkedHashMap<>();
            val.put(TYPE, op.getType());
            val.put(OPERATOR, op.getOperator());
            val.put(FUNCTION, op.getAggregation());
            // A reference value is replaced by its name, version and attribute name, so the output
            // names the referenced attribute instead of embedding the reference; any other value
            // is stored as it is.
            if (op.getValue() instanceof EntityAttributeReference) {
                EntityAttributeReference ref = (EntityAttributeReference) op.getValue();
                Map<String, Object> value = new LinkedHashMap<>();
                value.put("name", ref.getName());
                value.put("version", ref.getVersion());
                value.put(ATTRIBUTE, ref.getAttribute().getName());
                val.put(VALUE, value);
            }
            else {
                val.put(VALUE, op.getValue());
            }
            operands.add(val);
        }

        // Conditions are filled only when a rule set was loaded and has conditions; otherwise the
        // list stays empty.
        if (rs != null && rs.getConditions() != null) {
            for (RuleCondition rc : rs.getConditions()) {
                Map<String, Object> condition = new LinkedHashMap<>();
                // A stored reference element reads back as a map, so it is bound to an
                // EntityAttributeReference.
                EntityAttributeReference refElem = ClassLoadUtil.bindObject(rc.getReferenceElement().getValue(), EntityAttributeReference.class);
                Map<String, Object> operand = new LinkedHashMap<>();
                operand.put("name", refElem.getName());
                operand.put("version", refElem.getVersion());
                operand.put(ATTRIBUTE, refElem.getAttribute().getName());

                condition.put(OPERAND, operand);
                condition.put(OPERATOR, rc.getOperator());
                // The comparison side is stored raw, while the reference side was reduced to name,
                // version and attribute above.
                condition.put(VALUE, rc.getComparisonElement().getValue());
                conditions.add(condition);
            }
        }
    }

    public Map<String, String> getWorkSet() {
        return workSet;
    }

    public void setWorkSet(Map<String, String> workSet) {
        this.workSet = workSet;
    }

    public Map<String, String> getStep() {
        return step;
    }

    public void setStep(Map<String, String> step) {
        this.step = step;
    }

    public String getAttribute() {
        return attribute;
    }

    public void setAttribute(String attribute) {
        this.attribute = attribute;
    }

    public List<Map<String, Object>> getOperands() {
        return operands;
    }

    public void setOperands(List<Map<String, Object>> operands) {
        this.operands = operands;
    }

    public List<Map<String, Object>> getConditions() {
        return conditions;
    }

    public void setConditions(List<Map<String, Object>> conditions) {
        this.conditions = conditions;
    }
}
