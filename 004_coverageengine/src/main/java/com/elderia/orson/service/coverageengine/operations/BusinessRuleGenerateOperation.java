/*
 * Generates filter rules for a coverage set from its determining attributes. process loads the
 * determining data set and its attributes, orders them with resolveGroupBy so each follows the
 * attributes it groups by, and preloads content rows for attributes with criteria. Attributes that
 * others group by become levels of a dependent product built by combine, where each level's values
 * are narrowed by the earlier choices; augmentRow then adds the value lists of the remaining
 * attributes. Each complete row becomes one FilterRule with one Condition per attribute, created
 * under the data set's FilterRuleSet, which is created or emptied first as requested.
 */
package com.elderia.orson.service.coverageengine.operations;

import com.elderia.orson.common.data.dto.DataTransport;
import com.elderia.orson.common.data.dto.EntityReference;
import com.elderia.orson.common.data.dto.Reference;
import com.elderia.orson.common.data.dto.rule.Condition;
import com.elderia.orson.common.data.entities.ContentRow;
import com.elderia.orson.common.data.entities.DeterminingAttribute;
import com.elderia.orson.common.data.entities.DeterminingDataSet;
import com.elderia.orson.common.data.entities.FilterRule;
import com.elderia.orson.common.data.entities.FilterRuleSet;
import com.elderia.orson.common.data.exception.ObjectNotFoundException;
import com.elderia.orson.common.data.exception.ProcessingException;
import com.elderia.orson.common.data.model.EntityList;
import com.elderia.orson.common.data.model.IdList;
import com.elderia.orson.common.engine.handler.ResultHandler;
import com.elderia.orson.common.engine.operations.OrchestrationOperation;
import com.elderia.orson.common.transport.dispatching.TaskDelegate;
import com.elderia.orson.common.transport.handler.OperationFacade;
import com.elderia.orson.common.transport.task.CreateTask;
import com.elderia.orson.common.transport.task.DeleteTask;
import com.elderia.orson.common.transport.task.ExecuteTask;
import com.elderia.orson.common.transport.task.RetrieveCriteriaTask;
import com.elderia.orson.common.transport.task.RetrieveIdTask;
import com.elderia.orson.common.transport.task.UpdateTask;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.selnotia.baseutils.dto.BeanMap;
import org.selnotia.baseutils.dto.DataRange;
import org.selnotia.baseutils.dto.DynaMap;
import org.selnotia.baseutils.util.FormatUtils;
import org.selnotia.baseutils.util.InternalLogger;

public class BusinessRuleGenerateOperation extends OrchestrationOperation<FilterRule, ExecuteTask<FilterRule>> {

    /**
     * Returns every combination built by combine, each holding one name/value entry per level of
     * sets in that order; an empty sets list yields one empty combination, not zero.
     */
    private List<List<Map.Entry<String, Object>>> combineDrivingAttrs(List<Function<List<Map.Entry<String, Object>>,
            List<Map.Entry<String, Object>>>> sets) {
        List<List<Map.Entry<String, Object>>> result = new ArrayList<>();
        combine(sets, 0, new ArrayList<>(), result);
        return result;
    }

    /**
     * Depth-first backtracking: current is one shared mutable list holding the entries chosen for
     * levels before index, and the function for level index receives it, so later levels can
     * depend on earlier choices. Example: level 0 yields a1,a2 and level 1 yields b1 after a1 but
     * b2,b3 after a2, giving [a1,b1], [a2,b2], [a2,b3]. A level that yields nothing ends its
     * branch without a result.
     */
    private void combine(List<Function<List<Map.Entry<String, Object>>, List<Map.Entry<String, Object>>>> sets,
                         int index, List<Map.Entry<String, Object>> current,
                         List<List<Map.Entry<String, Object>>> result) {
        if (index == sets.size()) {
            // Copied because current keeps changing after this call returns.
            result.add(new ArrayList<>(current));
            return;
        }
        List<Map.Entry<String, Object>> currentSet = sets.get(index).apply(current);
        for (Map.Entry<String, Object> element : currentSet) {
            current.add(element);
            combine(sets, index + 1, current, result);
            // Undoes the add above so the next sibling value starts from the same prefix.
            current.remove(current.size() - 1);
        }
    }

    /**
     * Appends a name/value-list entry for each attribute no other attribute groups by; driving
     * attributes are skipped since the row already holds them. Values are computed against the
     * entries already in row, so criteria can be narrowed by driving values and by independent
     * attributes added earlier in this loop.
     */
    private void augmentRow(List<DeterminingAttribute> determiningAttributes,
                            List<Map.Entry<String, List<Object>>> row,
                            Map<String, List<Object>> valueCache,
                            List<String> priorities,
                            Map<String, List<ContentRow>> contentMap) {
        for (DeterminingAttribute da : determiningAttributes) {
            if (hasDependentAttributes(da, determiningAttributes)) continue;
            List<Object> values = getValuesFor(da, row, valueCache, priorities, contentMap);
            // Stops at the first attribute without values, leaving the row shorter than the
            // attribute list; process drops such rows by comparing sizes.
            if (values.isEmpty()) break;
            row.add(new AbstractMap.SimpleEntry<>(da.getName(), values));
        }
    }

    /**
     * Values of one driving attribute given the choices made so far in combine; each chosen value
     * is wrapped in a singleton list to fit the filter shape of getValuesFor, and each result is
     * keyed by the attribute's name.
     */
    private List<Map.Entry<String, Object>> getDeterminingValues(DeterminingAttribute<?> da, List<String> priorities,
                                                                 List<Map.Entry<String, Object>> current,
                                                                 Map<String, List<Object>> valueCache,
                                                                 Map<String, List<ContentRow>> contentMap) {
        List<Map.Entry<String, Object>> result = new ArrayList<>();
        List<Map.Entry<String, List<Object>>> filter = current.stream()
                .map(e -> new AbstractMap.SimpleEntry<>(e.getKey(), Collections.singletonList(e.getValue())))
                .collect(Collectors.toList());
        List<Object> values = getValuesFor(da, filter, valueCache, priorities, contentMap);
        for (Object value : values) {
            result.add(new AbstractMap.SimpleEntry<>(da.getName(), value));
        }
        return result;
    }

    /**
     * True when another attribute with criteria names this attribute as the value of one of its
     * groupings, meaning this attribute drives that one's values; attributes with the same name
     * are not checked.
     */
    private boolean hasDependentAttributes(DeterminingAttribute attribute, List<DeterminingAttribute> attrs) {
        for (DeterminingAttribute<?> da : attrs) {
            if (!attribute.getName().equals(da.getName()) && da.hasCriteria()) {
                Set<Map.Entry<String, String>> groupings = da.getGroupings();
                boolean depends = groupings.stream().anyMatch(e -> e.getValue().equals(attribute.getName()));
                if (depends) return true;
            }
        }
        return false;
    }

    /**
     * Orders attributes so each one with criteria follows every attribute its groupings name. Each
     * pass adds whatever is resolvable, and one added earlier in a pass can satisfy a later one in
     * that pass. Example: [C, B, A] where C groups by B, B by A and A has no criteria: pass one
     * adds A, pass two B, pass three C, giving [A, B, C]. A pass adding nothing throws, as also
     * happens when a grouping names an attribute not in das.
     */
    private List<DeterminingAttribute> resolveGroupBy(List<DeterminingAttribute> das) {
        List<DeterminingAttribute> determiningAttributes = new ArrayList<>();
        while (das.size() != determiningAttributes.size()) {
            boolean somethingWasResolved = false;
            for (DeterminingAttribute da : das) {
                if (!da.hasCriteria() && !determiningAttributes.contains(da)) {
                    determiningAttributes.add(da);
                    somethingWasResolved = true;
                    continue;
                }

                // check whether all grouping dependencies are already resolved
                Set<Map.Entry<String, String>> groupings = da.getGroupings();
                boolean dependencyMissing = false;
                for (Map.Entry<String, String> entry : groupings) {
                    String name = entry.getValue();
                    DeterminingAttribute dependency = findDeterminingAttribute(determiningAttributes, name);
                    if (dependency == null) {
                        dependencyMissing = true;
                        break;
                    }
                }
                if (!dependencyMissing && !determiningAttributes.contains(da)) {
                    somethingWasResolved = true;
                    determiningAttributes.add(da);
                }
            }
            if (!somethingWasResolved) {
                throw new RuntimeException("Cannot resolve group by, circular dependencies detected.");
            }
        }
        return determiningAttributes;
    }

    private DeterminingAttribute findDeterminingAttribute(List<DeterminingAttribute> list, String name) {
        for (DeterminingAttribute da : list) {
            if (da.getName().equals(name)) return da;
        }
        return null;
    }

    /**
     * Creates one rule under frs and appends its reference to frs's in-memory rule list, which
     * process saves with its final update. The number is the current rule count plus one: with two
     * rules present the new rule gets reference 3 and name rule_3, and the next call gets 4.
     */
    private void createFilterRule(FilterRuleSet frs, BeanMap<Condition> newConditions)
            throws ObjectNotFoundException {
        // new FilterRule created based on the combination
        // TODO: does it already exist?
        FilterRule rule = new FilterRule(new EntityReference(frs));
        int ref = frs.getRules().size() + 1;
        rule.setReference(String.valueOf(ref));
        rule.setName("rule_" + ref);
        rule.setConditions(newConditions);
        TaskDelegate<FilterRule, CreateTask<FilterRule>> createRuleDelegate = OperationFacade.getInstance()
                .create(EntityList.put(rule), FilterRule.class);
        createRuleDelegate.dispatch();
        // The appended reference is built from the entity returned by the create task, not from
        // the local instance.
        rule = createRuleDelegate.getResult().getOutput().single();
        frs.getRules().add(new EntityReference(rule));
    }

    /**
     * Deletes every rule referenced by frs, empties its rule list and saves it, returning the
     * updated set so numbering in createFilterRule restarts at 1.
     */
    private FilterRuleSet deleteOldRules(FilterRuleSet frs) throws ObjectNotFoundException {
        List<String> oldIds = frs.getRules().stream().map(Reference::getId).collect(Collectors.toList());
        TaskDelegate<FilterRule, DeleteTask<FilterRule>> delegate = OperationFacade.getInstance()
                .delete(oldIds, FilterRule.class);
        delegate.dispatch();
        frs.setRules(new ArrayList<>());
        TaskDelegate<FilterRuleSet, UpdateTask<FilterRuleSet>> updateDelegate = OperationFacade.getInstance()
                .update(EntityList.put(frs), FilterRuleSet.class);
        updateDelegate.dispatch();
        return updateDelegate.getResult().getOutput().single();
    }

    /**
     * Returns frs unchanged when FormatUtils.isValid accepts it; otherwise creates a FilterRuleSet
     * whose parent is dds and returns the entity from the create result.
     */
    private FilterRuleSet ensureFilterRuleSet(DeterminingDataSet dds, final FilterRuleSet frs) throws ObjectNotFoundException {
        if (!FormatUtils.isValid(frs)) {
            FilterRuleSet newFrs = new FilterRuleSet(dds);
            TaskDelegate<FilterRuleSet, CreateTask<FilterRuleSet>> createFrsDelegate = OperationFacade.getInstance()
                    .create(EntityList.put(newFrs), FilterRuleSet.class);
            createFrsDelegate.dispatch();
            return createFrsDelegate.getResult().getOutput().single();
        } else {
            return frs;
        }
    }

    /**
     * Without criteria the candidates are da's fixed values. With criteria they come from the
     * preloaded rows of its source data set: a row passes when each of its keys found in the
     * criteria holds an allowed value, and the passing rows' values under da's name are collected
     * without nulls or duplicates. Either list is then filtered by priority.
     */
    private List<Object> getValuesFor(DeterminingAttribute<?> da,
                                     List<Map.Entry<String, List<Object>>> filter,
                                     Map<String, List<Object>> valueCache,
                                     List<String> priorities,
                                     Map<String, List<ContentRow>> contentMap) {
        List<Object> result = Arrays.asList(da.getValues().toArray());
        try {
            if (da.hasCriteria()) {
                List<ContentRow> rows = contentMap.get(da.getSource().getDataSetId());
                // Allowed values per attribute, taken only from filter entries whose key is named
                // by one of da's groupings; entries with the same key merge into one set in
                // first-seen order.
                Map<String, Set<Object>> criteria = new LinkedHashMap<>();
                Set<Map.Entry<String, String>> groupings = da.getGroupings();
                for (Map.Entry<String, List<Object>> entry : filter) {
                    if (groupings.stream()
                            .map(Map.Entry::getValue).anyMatch(v -> entry.getKey().equals(v))) {
                        Set<Object> set = criteria.getOrDefault(entry.getKey(), new LinkedHashSet<>());
                        set.addAll(entry.getValue());
                        criteria.put(entry.getKey(), set);
                    }
                }
                result = Arrays.asList(rows.stream().filter(row -> {
                    DynaMap attrs = row.getAttributes();
                    // Only keys present on the row are checked, so a row lacking a criteria
                    // attribute is not excluded by it; Set.contains uses equals, so filter and row
                    // values must be equal objects, type included.
                    for (String key : (Set<String>) (Set) attrs.keySet()) {
                        if (criteria.containsKey(key)) {
                            Set<Object> values = criteria.getOrDefault(key, new HashSet<>());
                            if (!values.contains(attrs.get(key))) {
                                return false;
                            }
                        }
                    }
                    return true;
                }).map(row -> row.getAttributes().get(da.getName())).filter(v -> v != null).distinct().toArray());
            }
        } catch (Exception e) {
            // Failures in criteria evaluation are rethrown unchecked and end process through its
            // catch block.
            throw new RuntimeException(e);
        }

        // filter by priority
        List<Object> finalResult = new ArrayList<>();
        for (Object value : result) {
            Map<String, String> pr = da.getValuesPriority() == null ?
                    new LinkedHashMap<>() : da.getValuesPriority();
            // Ranges are looked up by their minimum value with dots replaced by underscores, so a
            // range starting at 2.5 uses key 2_5; other values use toString.
            String key = value instanceof DataRange ?
                    ((DataRange) value).getMinValue().toString().replace('.', '_') :
                    value.toString();
            String prio = pr.get(key);
            // keep the value if the user requested no priorities, the value has no priority,
            // or the value's priority is one of the requested ones
            boolean prioMatches = priorities.isEmpty() || (
                    !FormatUtils.isValid(prio) || priorities.contains(prio));
            if (prioMatches){
                finalResult.add(value);
            }
        }
        return finalResult;
    }

    @Override
    public void process(ExecuteTask<FilterRule> task) throws Exception {
        try {
            // If get returns null for either key, toString throws and the catch below hands the
            // error to ResultHandler.
            String coverageSetId = task.getInput().get("coveragesetid").toString();
            String keepExisting = task.getInput().get("keepExisting").toString();
            Object priority = task.getInput().get("priority");
            List<String> priorities;
            // A list is used as given; a string such as "high, medium" becomes [high, medium]; a
            // value FormatUtils.isValid rejects, or the string all, leaves an empty list, which
            // getValuesFor treats as no priority filter.
            if (priority instanceof List) {
                priorities = (List) priority;
            } else {
                priorities = new ArrayList<>();
                if (FormatUtils.isValid(priority) && !"all".equals(priority)) {
                    String[] values = priority.toString().split(",");
                    for (String value : values) {
                        priorities.add(value.trim());
                    }
                }
            }
            Map<String, List<Object>> valueCache = new HashMap<>();

            // retrieve all determining attributes for this coverage set
            TaskDelegate<DeterminingDataSet, RetrieveIdTask<DeterminingDataSet>> delegate = OperationFacade.getInstance()
                    .retrieveId(IdList.put(coverageSetId), DeterminingDataSet.class);
            delegate.dispatch();
            DeterminingDataSet dds = delegate.getResult().getOutput().single();
            List<String> ids = dds.getDeterminingSet().stream().map(Reference::getId).collect(Collectors.toList());

            // first things first - resolve group by as it needs to be a first element in the combination
            TaskDelegate<DeterminingAttribute, RetrieveIdTask<DeterminingAttribute>> daDelegate = OperationFacade.getInstance()
                    .retrieveId(ids, DeterminingAttribute.class);
            daDelegate.dispatch();
            List<DeterminingAttribute> determiningAttributes = resolveGroupBy(daDelegate.getResult().getOutput().getEntities());
            // Content rows are loaded once per source data set so each getValuesFor call reads
            // this map instead of retrieving again.
            Map<String, List<ContentRow>> contentMap = getContent(determiningAttributes);

            List<List<Map.Entry<String, List<Object>>>> rows = new ArrayList<>();
            List<Function<List<Map.Entry<String, Object>>, List<Map.Entry<String, Object>>>> sets = new ArrayList<>();
            // Only attributes another attribute groups by become levels; the resolved order puts
            // each level's grouping sources at earlier levels, where combine has already chosen
            // them.
            for (final DeterminingAttribute da : determiningAttributes) {
                if (hasDependentAttributes(da, determiningAttributes)) {
                    sets.add((Function<List<Map.Entry<String, Object>>, List<Map.Entry<String, Object>>>) current ->
                                getDeterminingValues(da, priorities, current, valueCache, contentMap));
                }
            }
            List<List<Map.Entry<String, Object>>> combined = combineDrivingAttrs(sets);

            // With no driving attributes combine still yields one empty combination, so this
            // branch covers that case and the else branch runs only when driving attributes exist
            // but no combination was complete.
            if (!combined.isEmpty()) {
                for (List<Map.Entry<String, Object>> combination : combined) {
                    List<Map.Entry<String, List<Object>>> row = new ArrayList<>();
                    for (Map.Entry<String, Object> data : combination) {
                        String attrName = data.getKey();
                        row.add(new AbstractMap.SimpleEntry<>(attrName, Collections.singletonList(data.getValue())));
                    }
                    // fill in all the independent values
                    augmentRow(determiningAttributes, row, valueCache, priorities, contentMap);
                    // Keeps only rows in which every attribute received values.
                    if (row.size() == determiningAttributes.size()) {
                        rows.add(row);
                    }
                }
            } else {
                List<Map.Entry<String, List<Object>>> row = new ArrayList<>();
                augmentRow(determiningAttributes, row, valueCache, priorities, contentMap);
                if (row.size() == determiningAttributes.size()) {
                    rows.add(row);
                }
            }
            if (rows.isEmpty()) {
                // TODO: no rows added - throw an error for the user - should it be here or in the UI?
                throw new RuntimeException("No valid combinations found.");
            }

            // try to retrieve if FilterRuleSet exists
            DataTransport frsParams = DataTransport.init("parent.id", dds.getId());
            TaskDelegate<FilterRuleSet, RetrieveCriteriaTask<FilterRuleSet>> frsDelegate = OperationFacade.getInstance()
                    .retrieveCriteria(frsParams, FilterRuleSet.class);
            frsDelegate.dispatch();
            FilterRuleSet frs = ensureFilterRuleSet(dds, frsDelegate.getResult().getOutput().single());

            // delete existing rules if keep existing is false
            if (!Boolean.parseBoolean(keepExisting)) {
                frs = deleteOldRules(frs);
            }

            for (List<Map.Entry<String, List<Object>>> r : rows) {
                // TODO: find an existing rule if one was already created
                BeanMap<Condition> newConditions = new BeanMap<>();
                // One Condition per row entry, keyed by attribute name; the lookup always finds an
                // attribute because row keys are taken from attribute names.
                for (Map.Entry<String, List<Object>> e : r) {
                    DeterminingAttribute attr = determiningAttributes.stream()
                            .filter(da -> da.getName().equals(e.getKey())).findFirst().get();
                    Condition condition = new Condition();
                    condition.setValues(e.getValue());
                    condition.setClassName(attr.getClassType().getClassName());
                    condition.setDataType(attr.getDataType());
                    newConditions.put(e.getKey(), condition);
                }
                createFilterRule(frs, newConditions);
            }
            // Saves the rule references that createFilterRule appended to frs.
            TaskDelegate<FilterRuleSet, UpdateTask<FilterRuleSet>> updateFrsDelegate = OperationFacade.getInstance()
                    .update(EntityList.put(frs), FilterRuleSet.class);
            updateFrsDelegate.dispatch();
        } catch (Exception ex) {
            // Errors are logged and passed to ResultHandler with the task rather than thrown from
            // process.
            InternalLogger.log(this.getClass(), "ERROR - BusinessRuleGenerateOperation failed.", ex);
            ResultHandler.handleException(ex, task);
        }
    }

    /**
     * Maps each distinct source data set id of attributes with criteria to its content rows,
     * retrieved by parent id through the inherited operations helper; attributes sharing a source
     * cause one retrieval.
     */
    private Map<String, List<ContentRow>> getContent(List<DeterminingAttribute> determiningAttributes) throws ProcessingException {
        Map<String, List<ContentRow>> result = new HashMap<>();
        for (DeterminingAttribute da : determiningAttributes) {
            if (da.hasCriteria()) {
                String dataContentId = da.getSource().getDataSetId();
                if (!result.containsKey(dataContentId)) {
                    List<ContentRow> rows = operations.retrieveCriteria(DataTransport.init("parent.id", dataContentId),
                            ContentRow.class);
                    result.put(dataContentId, rows);
                }
            }
        }
        return result;
    }

}
