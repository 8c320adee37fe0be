/*
 * Checks a filter rule against its coverage set. It loads the rule's parent FilterRuleSet and that
 * set's parent DeterminingDataSet, requires the calling user to hold the set's lock, and then
 * matches the rule's conditions against the set's determining attributes. The conditions map is
 * changed in place: a single-valued attribute with no condition gets one filled in, and each
 * condition takes its attribute's class name and data type. Unless the allowInvalidCombinations
 * context parameter is Boolean.TRUE, each condition on a sourced attribute is checked against rows
 * queried from that source. Each failure is a RuntimeException.
 */
package com.elderia.orson.api.rest.validator;

import com.elderia.orson.common.data.dto.DataTransport;
import com.elderia.orson.common.data.dto.DeterminingAttributeReference;
import com.elderia.orson.common.data.dto.Reference;
import com.elderia.orson.common.data.dto.api.APIContext;
import com.elderia.orson.common.data.dto.rule.Condition;
import com.elderia.orson.common.data.entities.ContentRow;
import com.elderia.orson.common.data.entities.DeterminingAttribute;
import com.elderia.orson.common.data.entities.DeterminingDataSet;
import com.elderia.orson.common.data.entities.FilterRule;
import com.elderia.orson.common.data.entities.FilterRuleSet;
import com.elderia.orson.common.data.enums.ComparisonOperator;
import com.elderia.orson.common.data.exception.ObjectNotFoundException;
import com.elderia.orson.common.data.model.EntityList;
import com.elderia.orson.common.data.model.IdList;
import com.elderia.orson.common.transport.dispatching.TaskDelegate;
import com.elderia.orson.common.transport.handler.OperationFacade;
import com.elderia.orson.common.transport.task.RetrieveCriteriaTask;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.selnotia.baseutils.dto.BeanMap;
import org.selnotia.baseutils.util.FormatUtils;

public class BusinessRuleValidator extends APIEntityValidator<FilterRule> {

    /**
     * Context parameter key read in validate.
     */
    private static final String ALLOW_INVALID_COMBINATIONS = "allowInvalidCombinations";

    public BusinessRuleValidator() {
    }

    @Override
    public void validate(FilterRule entity, APIContext context) {
        // Only a Boolean TRUE value turns the check off; a missing parameter or the string "true"
        // leaves it on.
        boolean allowInvalidCombinations = Boolean.TRUE.equals(context.getParam(ALLOW_INVALID_COMBINATIONS));
        // Runs before the lock check, and getCoverageSet may already have given an unnamed rule a
        // default name and reference even if validation then fails.
        DeterminingDataSet dds = getCoverageSet(entity);
        // The comparison is equals on the context user, so a null lock holder never matches and is
        // rejected.
        if (!context.getUser().equals(dds.getLockedBy())) {
            throw new RuntimeException("Coverage set must be locked by " + context.getUser());
        }
        List<DeterminingAttribute> determiningAttributes = getDeterminingAttributes(dds.getDeterminingSet());
        if (!attributesMatchConditions(determiningAttributes, entity.getConditions())) {
            throw new RuntimeException("Provide conditions for all attributes.");
        }
        // Must come after attributesMatchConditions, which adds the default conditions and
        // metadata that this step reads.
        if (!enforceGroupBy(determiningAttributes, entity.getConditions(), allowInvalidCombinations)) {
            throw new RuntimeException("Invalid combinations found.");
        }
    }

    /**
     * Walks rule to parent FilterRuleSet to parent DeterminingDataSet, one single-id retrieve per
     * step; a missing object at either step gives the same "not found" message. Example: if the
     * rule set already holds 3 rules, an unnamed rule becomes name rule_4 with reference "4".
     */
    private DeterminingDataSet getCoverageSet(FilterRule rule) {
        try {
            FilterRuleSet frs =
                    OperationFacade.getInstance().retrieveId(IdList.put(rule.getParentId()), FilterRuleSet.class).dispatch().getResult()
                    .getOutput().single();
            DeterminingDataSet dds =
                    OperationFacade.getInstance().retrieveId(IdList.put(frs.getParentId()), DeterminingDataSet.class).dispatch().getResult()
                    .getOutput().single();
            if (!FormatUtils.isValid(dds)) {
                throw new RuntimeException("Coverage set not found for the rule.");
            } else {
                if (!FormatUtils.isValid(rule.getName())) {
                    rule.setName("rule_" + (frs.getRules().size() + 1));
                    rule.setReference(String.valueOf(frs.getRules().size() + 1));
                }
            }
            return dds;
        } catch (ObjectNotFoundException e) {
            throw new RuntimeException("Coverage set not found for the rule.");
        }
    }

    /**
     * Fetches every referenced attribute in one retrieve call built from the references' ids.
     */
    private List<DeterminingAttribute> getDeterminingAttributes(List<DeterminingAttributeReference> attrs) {
        try {
            return OperationFacade.getInstance()
                    .retrieveId(attrs.stream().map(Reference::getId).collect(Collectors.toList()), DeterminingAttribute.class)
                    .dispatch().getResult().getOutput().getEntities();
        } catch (ObjectNotFoundException e) {
            throw new RuntimeException("Cannot retrieve determining attributes from Coverage Set.");
        }
    }

    /**
     * Returns true only when conditions and attributes pair up one-to-one by name and every
     * condition has at least one value.
     */
    private boolean attributesMatchConditions(List<DeterminingAttribute> attrs, BeanMap<Condition> conditions) {
        for (DeterminingAttribute attr : attrs) {
            Condition condition;
            // Example: attribute "region" with the single value X and no condition gets the
            // condition {X}; an attribute with two or more values and no condition makes the
            // method return false.
            if (!conditions.containsKey(attr.getName()) && attr.getValues().size() == 1) {
                Object value = attr.getValues().iterator().next();
                condition = new Condition();
                condition.setValues(Collections.singleton(value));
                conditions.put(attr.getName(), condition);
            } else {
                condition = conditions.get(attr.getName());
                if (condition == null) {
                    return false;
                }
            }
            // Applied to caller-supplied and auto-created conditions alike.
            condition.setClassName(attr.getClassType().getClassName());
            condition.setDataType(attr.getDataType());
        }
        // After the defaults are added, a size mismatch can only mean there are conditions whose
        // names match no attribute.
        if (attrs.size() != conditions.size()) { // there can be no conditions which don't match any determining attribute
            return false;
        }
        if (!attrs.stream().allMatch(attr -> conditions.containsKey(attr.getName()))) {
            return false;
        }
        // Rejects null or empty value sets, including ones the caller supplied for multi-valued
        // attributes.
        for (String attr : conditions.keySet()) {
            Condition condition = conditions.get(attr);
            if (condition == null || condition.getValues().isEmpty()) {
                return false;
            }
        }
        return true;
    }

    /**
     * For each condition whose attribute has a source, the attribute's criteria map turns other
     * conditions' values into IN filters on source columns. Matching source rows are fetched and
     * their values under this attribute's name are collected; the condition passes only if all its
     * values are among them. Example: criteria {state: "region"} with region = {East} queries rows
     * where attributes.state IN [East]; if those rows give {A, B}, a condition {A, C} fails
     * because C is absent.
     */
    private boolean enforceGroupBy(List<DeterminingAttribute> attributes, BeanMap<Condition> conditions, boolean allowInvalidCombinations) {
        try {
            if (allowInvalidCombinations) {
                return true;
            }
            for (String key : conditions.keySet()) {
                Condition condition = conditions.get(key);
                // This exception is thrown inside the try, so the catch below rewraps it.
                DeterminingAttribute attr = attributes.stream().filter(da -> da.getName().equals(key)).findFirst().orElseThrow(() -> new RuntimeException("Cannot find determining attribute."));
                if (attr.getSource() != null) { // group by is valid only for attributes that have underlying data block / source
                    // Keys are columns of the source data block; values are names of conditions
                    // whose values constrain that column.
                    LinkedHashMap<String, String> groupBy = attr.getCriteria(); //get the group by for this determining attribute
                    Map<String, List> filter = new LinkedHashMap<>();
                    if (groupBy != null && !groupBy.isEmpty()) {
                        for (String dataBlockAttr : groupBy.keySet()) {
                            String value = groupBy.get(dataBlockAttr);
                            // Blank mappings add no filter.
                            if (FormatUtils.isValid(value)) {
                                filter.put(dataBlockAttr, conditions.get(value).getValues());
                            }
                        }
                    }
                    // An attribute with a source but no usable criteria is never queried, so its
                    // values pass unchecked.
                    if (!filter.isEmpty()) { // only query the source when there is something to filter by
                        // Limits the query to rows belonging to the attribute's source data set.
                        DataTransport params = DataTransport.init("parent.id", attr.getSource().getDataSetId());
                        for (Map.Entry<String, List> entry : filter.entrySet()) {
                            params.add("attributes." + entry.getKey(), entry.getValue(), ComparisonOperator.IN);
                        }
                        TaskDelegate<ContentRow, RetrieveCriteriaTask<ContentRow>> delegate = OperationFacade.getInstance().retrieveCriteria(params, ContentRow.class);
                        delegate.dispatch();
                        EntityList<ContentRow> rows = delegate.getResult().getOutput().getEntities();
                        // A row without this attribute's column adds null to the allowed set.
                        LinkedHashSet allowedValues = rows.stream().map(row -> row.getAttributes().get(attr.getName())).collect(Collectors.toCollection(LinkedHashSet::new));
                        if (!allowedValues.containsAll(condition.getValues())) {
                            return false;
                        }
                    }
                }
            }
            return true;
        } catch (Exception e) {
            throw new RuntimeException("Error while verifying group by: " + e);
        }
    }

}
