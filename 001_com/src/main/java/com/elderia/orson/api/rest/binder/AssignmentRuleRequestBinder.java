/*
 * Binds an assignment rule from a request whose entity JSON also carries step, attribute, operands
 * and conditions fields. getEntityBody moves those fields into request attributes, and super.bind
 * calls that override, so the attributes exist before bind reads them back. bind either loads a
 * stored rule by id or names a new one after the attribute. It links the rule to the step target's
 * per-attribute rule holder, creating and saving that holder when absent. It then rebuilds the
 * rule's operands and creates or updates its condition rule set. Operand and condition references
 * resolve through resolveEntityReference against data views or step targets.
 */
package com.elderia.orson.api.rest.binder;

import com.elderia.orson.api.rest.routing.BaseAPIRoute;
import com.elderia.orson.common.data.dto.DataTransport;
import com.elderia.orson.common.data.dto.EntityAttributeReference;
import com.elderia.orson.common.data.dto.EntityReference;
import com.elderia.orson.common.data.dto.Operand;
import com.elderia.orson.common.data.dto.api.APIContext;
import com.elderia.orson.common.data.entities.AssignmentRule;
import com.elderia.orson.common.data.entities.AttributeAssignmentRules;
import com.elderia.orson.common.data.entities.DataView;
import com.elderia.orson.common.data.entities.RuleCondition;
import com.elderia.orson.common.data.entities.RuleSet;
import com.elderia.orson.common.data.entities.StepTarget;
import com.elderia.orson.common.data.enums.ComparisonOperator;
import com.elderia.orson.common.data.enums.Functions;
import com.elderia.orson.common.data.enums.MathOperator;
import com.elderia.orson.common.data.exception.ObjectNotFoundException;
import com.elderia.orson.common.data.model.EntityList;
import com.elderia.orson.common.data.model.IdList;
import com.elderia.orson.common.transport.dispatching.TaskDelegate;
import com.elderia.orson.common.transport.handler.OperationFacade;
import com.elderia.orson.common.transport.task.CreateTask;
import com.elderia.orson.common.transport.task.RetrieveCriteriaTask;
import com.elderia.orson.common.transport.task.RetrieveIdTask;
import com.elderia.orson.common.transport.task.UpdateTask;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.selnotia.baseutils.dto.BeanMap;
import org.selnotia.baseutils.util.ClassLoadUtil;
import org.selnotia.baseutils.util.FormatUtils;

import spark.Request;

/**
 * Assignment Rule binder.
 * @see APIEntityRequestBinder
 */
public class AssignmentRuleRequestBinder extends APIEntityRequestBinder<AssignmentRule> {
    /**
     * Step target field name
     */
    public static final String STEP = "step";
    /**
     * Operands field name
     */
    public static final String OPERANDS = "operands";
    /**
     * Conditions field name
     */
    public static final String CONDITIONS = "conditions";

    /**
     * Attribute field name
     */
    public static final String ATTRIBUTE = "attribute";
    /**
     * Keys read from each operand or condition map. A missing operator or function falls back to
     * ASSIGN, or to EQUAL for a condition's operator.
     */
    public static final String VALUE = "value";
    public static final String FUNCTION = "function";
    public static final String OPERATOR = "operator";
    public static final String OPERAND = "operand";

    /**
     * Rules use step target, attribute, operands & conditions.
     * These need to be removed from request.
     *
     * @param request request.
     * @return entity body without step target, attribute, operands and conditions.
     */
    @Override
    protected String getEntityBody(Request request) {
        // The base extraction throws a RuntimeException when the body has no entity object.
        String body = super.getEntityBody(request);
        JSONObject entity = new JSONObject(body);
        if (entity.has(STEP)) {
            JSONObject obj = entity.getJSONObject(STEP);
            try {
                BeanMap<String> step = ClassLoadUtil.bindString(obj.toString(), BeanMap.class);
                // Kept as a request attribute so bind can read it after the trimmed body has been
                // bound.
                request.attribute(STEP, step);
            } catch (ClassNotFoundException e) {
                throw new RuntimeException("Cannot extract step target. Validate JSON.");
            }
            // Removed so the string passed to the entity binding holds only the remaining fields.
            entity.remove(STEP);
        }

        if(entity.has(ATTRIBUTE)) {
            String attribute = entity.getString(ATTRIBUTE);
            request.attribute(ATTRIBUTE, attribute);
            entity.remove(ATTRIBUTE);
        }

        if (entity.has(OPERANDS)) {
            JSONArray obj = entity.getJSONArray(OPERANDS);
            try {
                // Each element becomes a map with operator, function and value keys, read back in
                // bind.
                ArrayList<Map<String, Object>> operands = ClassLoadUtil.bindString(obj.toString(), ArrayList.class);
                request.attribute(OPERANDS, operands);
            } catch (ClassNotFoundException e) {
                throw new RuntimeException("Cannot extract operands. Validate JSON.");
            }
            entity.remove(OPERANDS);
        }

        if (entity.has(CONDITIONS)) {
            JSONArray obj = entity.getJSONArray(CONDITIONS);
            try {
                ArrayList<Map<String, Object>> conditions = ClassLoadUtil.bindString(obj.toString(), ArrayList.class);
                request.attribute(CONDITIONS, conditions);
            } catch (ClassNotFoundException e) {
                throw new RuntimeException("Cannot extract conditions. Validate JSON.");
            }
            entity.remove(CONDITIONS);
        }

        // Example: {"name":"r","attribute":"age","operands":[...]} returns {"name":"r"}, with
        // attribute and operands stored on the request.
        return entity.toString();
    }

    @Override
    public AssignmentRule bind(Request request, Class<AssignmentRule> cls) throws Exception {
        // super.bind goes through the overridden getEntityBody, so the step, attribute, operands
        // and conditions attributes are set from here on.
        AssignmentRule rule = super.bind(request, cls);

        APIContext context = BaseAPIRoute.ensureContext(request);
        EntityReference<RuleSet> ruleSet = null;

        String attribute = (String) request.attribute(ATTRIBUTE);

        // With an id the stored rule replaces the bound one, so body fields other than the id are
        // not applied. Its current rule set reference is kept for the conditions step.
        if(FormatUtils.isValid(rule.getId())) {
            TaskDelegate<AssignmentRule, RetrieveIdTask<AssignmentRule>> del =
                    OperationFacade.getInstance().retrieveId(IdList.put(rule.getId()), AssignmentRule.class);
            del.dispatch();
            AssignmentRule found = del.getResult().getOutput().single();
            if (found == null) throw new RuntimeException("Assignment rule " + rule.getId() + " not found.");
            rule = found;
            ruleSet = rule.getRules();
        } else {
            if(FormatUtils.isValid(attribute)) {
                // A new rule is named from the attribute and the current time in milliseconds,
                // e.g. attribute age gives age_rule_<millis>.
                rule.setName(attribute + "_rule_" + System.currentTimeMillis());
            } else {
                throw new RuntimeException("Attribute name not found.");
            }
        }

        BeanMap<String> step = (BeanMap<String>) request.attribute(STEP);
        // Linking to a step target needs the attribute name, even for an existing rule.
        if (FormatUtils.isValid(step)) {
            if (!FormatUtils.isValid(attribute)) throw new RuntimeException("Attribute name not found.");
            String name = step.get("name");
            String version = step.get("version");
            DataTransport params = DataTransport.init("name", name).add("version", version);
            // The step target is searched by name and version only within the context work set.
            params.add("parent.id", context.getWorkSetReference().getId());
            TaskDelegate<StepTarget, RetrieveCriteriaTask<StepTarget>> delegate =
                    OperationFacade.getInstance().retrieveCriteria(params, StepTarget.class);
            delegate.dispatch();
            StepTarget stepTarget = delegate.getResult().getOutput().single();
            if (!FormatUtils.isValid(stepTarget)) throw new RuntimeException("Step target " + name + "_" + version + " not found.");

            // A step target with no attribute map gets an empty one, so the get and put below
            // work.
            if(!FormatUtils.isValid(stepTarget.getSortedAttributes())) {
                stepTarget.setSortedAttributes(new BeanMap<>());
            }
            EntityReference<AttributeAssignmentRules> aarRef =
                    stepTarget.getSortedAttributes().get(attribute);
            // When no holder exists for this attribute, one is created and its saved copy is
            // referenced. The step target is then updated so later requests find the holder.
            if(!FormatUtils.isValid(aarRef)) {
                AttributeAssignmentRules aar = new AttributeAssignmentRules(
                        attribute, new EntityReference<>(stepTarget));
                TaskDelegate<AttributeAssignmentRules, CreateTask<AttributeAssignmentRules>> aarDelegate =
                        OperationFacade.getInstance().create(EntityList.put(aar), AttributeAssignmentRules.class);
                aar = aarDelegate.dispatch().getResult().getOutput().single();
                aarRef = new EntityReference<>(aar);
                stepTarget.getSortedAttributes().put(attribute, aarRef);
                TaskDelegate<StepTarget, UpdateTask<StepTarget>> updDelegate =
                        OperationFacade.getInstance().update(EntityList.put(stepTarget), StepTarget.class);
                updDelegate.dispatch();
            }
            rule.setParent(aarRef);
        }


        ArrayList<Map<String, Object>> operands = (ArrayList<Map<String, Object>>) request.attribute(OPERANDS);
        // When the operands pass FormatUtils.isValid, the existing operands are cleared and
        // rebuilt in request order; otherwise they stay as they are.
        if (FormatUtils.isValid(operands)) {
            rule.getOperands().clear();
            for (Map<String, Object> ref : operands) {
                // valueOf is case-sensitive, and an unknown name throws IllegalArgumentException.
                MathOperator operator = MathOperator.valueOf(ref.getOrDefault(OPERATOR, MathOperator.ASSIGN.toString()).toString());
                Functions function = Functions.valueOf(ref.getOrDefault(FUNCTION, Functions.ASSIGN.toString()).toString());
                Object value = ref.getOrDefault(VALUE, "");
                Operand operand;
                // A map value such as {name, version, attribute} refers to a data view or step
                // target attribute; any other value is kept as a literal.
                if(value instanceof Map) {
                    Map<String, String> valueMap = (Map<String, String>) value;
                    String name = valueMap.getOrDefault("name", "");
                    String version = valueMap.getOrDefault("version", "");
                    String attr = valueMap.getOrDefault(ATTRIBUTE, "");
                    operand = new Operand<>(operator, resolveEntityReference(name, version, attr, context), function);
                } else {
                    operand = new Operand<>(operator, value, function);
                }
                rule.getOperands().add(operand);
            }
        }

        ArrayList<Map<String, Object>> conditions = (ArrayList<Map<String, Object>>) request.attribute(CONDITIONS);
        if (FormatUtils.isValid(conditions)) {
            RuleSet rs;
            // A rule without a rule set gets a new one named after the rule in the context work
            // set; otherwise the stored set is loaded by id.
            if(!FormatUtils.isValid(ruleSet)) {
                rs = new RuleSet(rule.getName(), context.getWorkSetReference());
            } else {
                TaskDelegate<RuleSet, RetrieveIdTask<RuleSet>> del = OperationFacade.getInstance().retrieveId(IdList.put(ruleSet.getId()), RuleSet.class);
                del.dispatch();
                rs = del.getResult().getOutput().single();
            }

            // Conditions are replaced as a whole, not merged.
            rs.getConditions().clear();

            for (Map<String, Object> cond : conditions) {
                // A missing operand becomes an empty map, so each key below falls back to its
                // default.
                Object value = cond.getOrDefault(OPERAND, new LinkedHashMap<String, String>());
                Map<String, String> valueMap = (Map<String, String>) value;

                String name = valueMap.getOrDefault("name", "");
                String version = valueMap.getOrDefault("version", "");
                String attr = valueMap.getOrDefault(ATTRIBUTE, "");


                // The left side is the resolved attribute reference and the right side is the
                // literal value, both wrapped with ASSIGN.
                Operand operand = new Operand<>(MathOperator.ASSIGN, resolveEntityReference(name, version, attr, context), Functions.ASSIGN);
                ComparisonOperator compOperator = ComparisonOperator.valueOf(cond.getOrDefault(OPERATOR, ComparisonOperator.EQUAL.toString()).toString());
                Operand val = new Operand<>(MathOperator.ASSIGN, cond.getOrDefault(VALUE, ""), Functions.ASSIGN);
                rs.getConditions().add(new RuleCondition<>(context.getWorkSetReference(), operand, compOperator, val));
            }
            // An existing set is updated in place. A new set is created, and its saved copy is
            // linked to the rule.
            if(FormatUtils.isValid(rs.getId())) {
                TaskDelegate<RuleSet, UpdateTask<RuleSet>> upd = OperationFacade.getInstance().update(EntityList.put(rs), RuleSet.class);
                upd.dispatch();
            } else {
                TaskDelegate<RuleSet, CreateTask<RuleSet>> crt = OperationFacade.getInstance().create(EntityList.put(rs), RuleSet.class);
                crt.dispatch();
                rs = crt.getResult().getOutput().single();
                rule.setRules(new EntityReference<>(rs));
            }

        }

        // The rule itself is not persisted here; only the holder, step target and rule set are.
        return rule;
    }

    /**
     * A data view with this name and version is tried first, with no parent filter, then a step
     * target of the context work set. If neither exists a RuntimeException is thrown. The
     * attribute comes from the view's attributes or the step target schema, tagged with the
     * context project id.
     */
    private EntityAttributeReference<?, ?> resolveEntityReference(String name, String version, String attribute, APIContext context) throws ObjectNotFoundException {
        TaskDelegate<DataView, RetrieveCriteriaTask<DataView>> dataViewDelegate =
                OperationFacade.getInstance().retrieveCriteria(DataTransport.init("name", name).add("version", version), DataView.class);
        dataViewDelegate.dispatch();
        // single() yields null when nothing matches, which selects the step target fallback.
        DataView view = dataViewDelegate.getResult().getOutput().single();
        EntityAttributeReference result;
        if(view == null) {
            TaskDelegate<StepTarget, RetrieveCriteriaTask<StepTarget>> stepTargetDelegate =
                    OperationFacade.getInstance().retrieveCriteria(DataTransport.init("name", name).add("version", version)
                            .add("parent.id", context.getWorkSetReference().getId()), StepTarget.class);
            stepTargetDelegate.dispatch();
            StepTarget stepTarget = stepTargetDelegate.getResult().getOutput().single();
            if(stepTarget != null) {
                result = new EntityAttributeReference<>(stepTarget, context.getProjectReference().getId(), stepTarget.getSchema().getAttributes().get(attribute));
            } else {
                throw new RuntimeException("Data View or Step Target " + name + "_" + version + "not found.");
            }
        } else {
            result = new EntityAttributeReference<>(view, context.getProjectReference().getId(), view.getAttributes().get(attribute));
        }
        return result;
    }
}
