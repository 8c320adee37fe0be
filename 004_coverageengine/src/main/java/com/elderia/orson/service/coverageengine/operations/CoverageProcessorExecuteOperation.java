/*
 * Turns stored combinations into content rows for a data block, then builds data views over
 * related file-sourced blocks and links them with equality criteria. process reads four ids from
 * the task params and loads the combination set, block and content. It calls combine once per
 * combination, which writes a row each time every block attribute holds a value. It then gets or
 * creates the block's own view and a view for each other block that has content, and adds join
 * criteria where shared attributes show a master/detail split by value uniqueness. Finally it
 * saves the views and may create a default work set.
 */
package com.elderia.orson.service.coverageengine.operations;

import com.elderia.orson.common.data.dto.Combination;
import com.elderia.orson.common.data.dto.DataCarrier;
import com.elderia.orson.common.data.dto.DataTransport;
import com.elderia.orson.common.data.dto.DataViewReference;
import com.elderia.orson.common.data.dto.EntityAttributeReference;
import com.elderia.orson.common.data.dto.EntityReference;
import com.elderia.orson.common.data.dto.EntitySchemaReference;
import com.elderia.orson.common.data.dto.Operand;
import com.elderia.orson.common.data.dto.PrimarySourceReference;
import com.elderia.orson.common.data.dto.rule.SourceCriteria;
import com.elderia.orson.common.data.entities.CombinationData;
import com.elderia.orson.common.data.entities.CombinationDataSet;
import com.elderia.orson.common.data.entities.ContentRow;
import com.elderia.orson.common.data.entities.DataBlock;
import com.elderia.orson.common.data.entities.DataContent;
import com.elderia.orson.common.data.entities.DataGeneration;
import com.elderia.orson.common.data.entities.DataView;
import com.elderia.orson.common.data.entities.Project;
import com.elderia.orson.common.data.entities.Scenario;
import com.elderia.orson.common.data.enums.ComparisonOperator;
import com.elderia.orson.common.data.enums.OriginType;
import com.elderia.orson.common.data.enums.RunningState;
import com.elderia.orson.common.data.exception.ProcessingException;
import com.elderia.orson.common.data.model.EntityList;
import com.elderia.orson.common.data.model.IdList;
import com.elderia.orson.common.engine.handler.OperationResultHandler;
import com.elderia.orson.common.engine.handler.ProcessStateHandler;
import com.elderia.orson.common.engine.handler.ResourceOperations;
import com.elderia.orson.common.engine.operations.OrchestrationOperation;
import com.elderia.orson.common.transport.task.ExecuteTask;
import com.elderia.orson.common.transport.task.TaskMetadata;
import com.elderia.orson.service.coverageengine.util.ContentRowBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import org.selnotia.baseutils.dto.DataValue;
import org.selnotia.baseutils.util.FormatUtils;
import org.selnotia.baseutils.util.InternalLogger;

public class CoverageProcessorExecuteOperation extends OrchestrationOperation<ContentRow, ExecuteTask<ContentRow>> {
    /**
     * Rule reference of the combination currently being expanded; when combine sees a different
     * reference it sets this field and resets rowsGenerated to zero, so row counts never mix
     * across rules.
     */
    private String currentRuleRef = "";
    /**
     * Rows written so far for currentRuleRef; combine stops expanding once this equals
     * rowsExpected times quantity. Both fields sit on the instance, so their values carry over
     * between combine calls and between process calls on the same object.
     */
    private int rowsGenerated = 0;

    @Override
    public void process(ExecuteTask<ContentRow> task) {
        String processInfoId = null;

        try {
            // processInfoId is assigned first so that the catch block can mark the process FAILED
            // against it even when a later lookup throws.
            processInfoId = task.getInput().getParams().get("processInfoId").getValue().toString();
            String combinationDataSetId = task.getInput().getParams().get("combinationId").getValue().toString();
            String dataBlockId = task.getInput().getParams().get("dataBlockId").getValue().toString();
            String dataContentId = task.getInput().getParams().get("dataContentId").getValue().toString();

            CombinationDataSet combinations = operations.retrieveId(IdList.put(combinationDataSetId), CombinationDataSet.class).get();
            DataBlock dataBlock = operations.retrieveId(IdList.put(dataBlockId), DataBlock.class).get();
            DataContent dataContent = operations.retrieveId(IdList.put(dataContentId), DataContent.class).get();

            for (EntityReference<CombinationData> combinationDataRef : combinations.getCombinations()) {
                CombinationData combinationData = operations.retrieveId(IdList.put(combinationDataRef.getId()), CombinationData.class).get();

                // The DataValue array has one slot per combination entry and is filled by position
                // as combine descends; cursor 0 starts at the first block attribute.
                combine(
                        combinationData,
                        dataContent,
                        new DataValue[combinationData.getCombination().size()],
                        0,
                        dataBlock);
            }

            // Reset Counter
            ContentRowBuilder.sq = new AtomicInteger(0);

            // Create main DataView
            DataView coverageView = createView(dataBlock);

            // Generate views for data blocks related to Project
            Map<String,List<ContentRow>> content = new LinkedHashMap<>();
            // Views for the newest version of each of the project's other file-sourced blocks that
            // has at least one content row.
            List<DataView> views = generateDataViews(dataBlock);
            for (DataView view : views) {
                LinkedHashSet<SourceCriteria> criteria = view.getCriteria() == null ? new LinkedHashSet<>() : view.getCriteria();

                if (criteria.isEmpty()) {
                    // A view with no criteria yet is joined to the coverage view on every
                    // attribute name the two share, with the coverage view as master.
                    List<String> intersectingAttrs = getIntersectingAttrs(coverageView, view);
                    generateCriteria(coverageView, view, intersectingAttrs);
                }

                // Content is loaded once per view and keyed by view name, so getMasterView can
                // compare value distributions without fetching again; two views with the same name
                // would share one entry.
                content.put(view.getName(), getContent(view));
            }

            // Detect links between generated views
            Set<String> checkedPairs = new HashSet<>();
            // Each unordered pair is tested once: the "a = b" string is stored and its reverse is
            // checked too, so for views X and Y the pass i=0, j=1 records "X = Y" and the pass
            // i=1, j=0 is skipped.
            for (int i = 0; i< views.size(); i++) {
                DataView a = views.get(i);

                for (int j = 0; j < views.size(); j++) {
                    if (i != j) {
                        DataView b = views.get(j);
                        String aToB = a.getName() + " = " + b.getName();
                        String bToA = b.getName() + " = " + a.getName();

                        if (!checkedPairs.contains(aToB) && !checkedPairs.contains(bToA)) {
                            checkedPairs.add(aToB);
                            List<String> intersectingAttrs = getIntersectingAttrs(a, b);
                            if (!intersectingAttrs.isEmpty()) {
                                List<String> inferredCriteria = new ArrayList<>();
                                // getMasterView fills inferredCriteria only with the shared
                                // attributes whose uniqueness split produced a vote, so the detail
                                // gets criteria for those attributes alone.
                                DataView master = getMasterView(a, b, intersectingAttrs, inferredCriteria, content);

                                if (master != null) {
                                    // The detail is whichever of the pair was not picked, matched
                                    // by name.
                                    DataView detail = master.getName().equals(a.getName()) ? b : a;
                                    generateCriteria(master, detail, inferredCriteria);
                                }
                            }
                        }
                    }
                }
            }

            // One update after the linking loop saves the criteria added both against the coverage
            // view and in the pairwise pass; the empty check skips an update with nothing to save.
            views = views.isEmpty() ? views : operations.update(views, DataView.class);

            Project project = operations.retrieveId(IdList.put(dataBlock.getParentId()), Project.class).get();
            // A work set is considered only when the project has a valid default scenario name and
            // a scenario with that name exists under the project.
            String scenarioName = FormatUtils.isValid(project.getDefaultScenarioName()) ? project.getDefaultScenarioName() : "";
            if (FormatUtils.isValid(scenarioName)) {
                DataTransport scParams = DataTransport.init("parent.id", project.getId());
                scParams.add("name", scenarioName);

                Scenario sc = operations.retrieveCriteria(scParams, Scenario.class).get();
                if (sc != null) {
                    // Try Get by workset
                    String workSetName = FormatUtils.isValid(project.getDefaultWorkSetName()) ? project.getDefaultWorkSetName() : (project.getName() + "_workset");
                    DataTransport wsParams = DataTransport.init("parent.id", project.getId());
                    wsParams.add("name", workSetName);

                    // An existing work set with this name is left as it is; only when none exists
                    // is one built with the scenario as template, the coverage view as primary
                    // source and every generated view attached.
                    DataGeneration ws = operations.retrieveCriteria(wsParams, DataGeneration.class).get();
                    if (ws == null) {
                        DataGeneration workSet = new DataGeneration(project);
                        workSet.setName(workSetName);
                        workSet.setTemplate(new EntityReference<>(sc));
                        workSet.setPrimary(new PrimarySourceReference(coverageView));

                        LinkedHashSet<DataViewReference> workSetViews = new LinkedHashSet<>();
                        views.stream().forEach(v -> workSetViews.add(new DataViewReference(v)));
                        workSet.setDataViews(workSetViews);

                        operations.create(EntityList.put(workSet), DataGeneration.class);
                    }
                }
            }

            ProcessStateHandler.handle(processInfoId, RunningState.COMPLETED);
        } catch (ProcessingException ex) {
            // Only ProcessingException is handled here; the process is marked FAILED, logged and
            // the task's result handler is notified.
            ProcessStateHandler.handle(processInfoId, RunningState.FAILED);
            InternalLogger.log(this.getClass(), "ERROR - CoverageProcessorExecuteOperation failed.", ex);
            OperationResultHandler.handleException(task);
        }
    }

    // Generate criteria for refs(details) per master with intersecting attrs
    private void generateCriteria(DataView master, DataView detail, List<String> intersectingAttrs) {
        // Criteria are appended to the detail's existing set, or to a new one when it has none,
        // and the set is written back at the end.
        LinkedHashSet<SourceCriteria> criteria = detail.getCriteria() == null ? new LinkedHashSet<>() : detail.getCriteria();
        for (String attr : intersectingAttrs) {
            boolean criteriaExists = false;
            // Does this criteria exist in current detail view?
            for (SourceCriteria c : criteria) {
                // A shared attribute is skipped when the detail already has a criterion whose
                // comparison side points at this master's id with an attribute of the same name,
                // compared case-insensitively, so repeated calls add no duplicates.
                Operand comparisonOp = c.getComparisonElement();
                if (comparisonOp.getValue() instanceof EntityAttributeReference) {
                    EntityAttributeReference ear = (EntityAttributeReference)comparisonOp.getValue();
                    if (ear.getId().equals(master.getId())) {
                        if (ear.getAttribute().getName().equalsIgnoreCase(attr)) {
                            criteriaExists = true;
                            break;
                        }
                    }
                }
            }

            if (!criteriaExists) {
                SourceCriteria c = new SourceCriteria();
                c.setOperator(ComparisonOperator.EQUAL);

                Operand<EntityAttributeReference> ref = new Operand<>();
                // Each new criterion reads detail.attr EQUAL master.attr, with the detail on the
                // reference side and the master on the comparison side, the shape the existence
                // check above looks for.
                ref.setValue(new EntityAttributeReference(detail, detail.getAttributes().get(attr)));
                Operand<EntityAttributeReference> comp = new Operand<>();
                comp.setValue(new EntityAttributeReference(master, master.getAttributes().get(attr)));

                c.setReferenceElement(ref);
                c.setComparisonElement(comp);
                criteria.add(c);
            }
        }

        detail.setCriteria(criteria);
    }

    // Determines if and which view can be a master or a detail in accordance with values over intersecting attrs
    private DataView getMasterView(DataView a, DataView b, List<String> intersectingAttrs, List<String> inferredCriteria, Map<String,List<ContentRow>> content) {
        // For each shared attribute, counts how often each valid value occurs in each view's
        // loaded rows, then takes the share of distinct values that occur exactly once.
        List<ContentRow> aContent = content.get(a.getName());
        List<ContentRow> bContent = content.get(b.getName());

        int aMasterProbability = 0;
        int bMasterProbability = 0;

        for (String attr : intersectingAttrs) {
            Map<Object, Long> aValues =
                    aContent
                        .stream()
                        .map(row -> row.getAttributes().get(attr))
                        .filter(FormatUtils::isValid)
                        .collect(Collectors.groupingBy(value -> value, Collectors.counting()));

            Map<Object, Long> bValues =
                    bContent
                        .stream()
                        .map(row -> row.getAttributes().get(attr))
                        .filter(FormatUtils::isValid)
                        .collect(Collectors.groupingBy(value -> value, Collectors.counting()));

            long aUniqueCnt = aValues.entrySet().stream().filter(entry -> entry.getValue().intValue() == 1).count();
            long bUniqueCnt = bValues.entrySet().stream().filter(entry -> entry.getValue().intValue() == 1).count();

            // Example: if a has ten distinct values each seen once, aUniquePercent is 100; if b
            // has ten distinct values of which one is seen once and the rest repeat,
            // bUniquePercent is 10.
            double aUniquePercent = ((double) aUniqueCnt / aValues.size()) * 100;
            double bUniquePercent = ((double) bUniqueCnt / bValues.size()) * 100;

            double maxThreshold = 90.0D;
            double minThreshold = 10.0D;
            // A view earns a master vote for an attribute when at least 90% of its distinct values
            // are unique and the other view's unique share is above 0 but no more than 10%; in the
            // example above a gets the vote and the attribute is recorded. Attributes that meet
            // neither test add no vote and no criterion.
            if (aUniquePercent >= maxThreshold && (bUniquePercent <= minThreshold && bUniquePercent > 0)) {
                aMasterProbability++;
                inferredCriteria.add(attr);
            } else if (bUniquePercent >= maxThreshold && (aUniquePercent <= minThreshold && aUniquePercent > 0)) {
                bMasterProbability++;
                inferredCriteria.add(attr);
            }
        }

        // With no votes in either direction there is no master and no criteria are generated.
        if (aMasterProbability <= 0 && bMasterProbability <= 0) {
            return null;
        }

        // A tie between positive vote counts is settled in favour of a.
        return aMasterProbability >= bMasterProbability ? a : b;
    }

    private List<String> getIntersectingAttrs(DataView view1, DataView view2) {
        // Keeps view1's attribute names that are also keys of view2, in view1's key order; this
        // match is exact and case-sensitive.
        return view1.getAttributes().keySet().stream().filter(name -> view2.getAttributes().keySet().contains(name)).collect(Collectors.toList());
    }

    private DataView createView(DataBlock dataBlock) throws ProcessingException {
        // Reuses a view under the block's parent whose source carries the block's name; otherwise
        // creates one named after the block plus "_view", with the block as schema source and its
        // attributes copied over.
        DataView existing = operations.retrieveCriteria(
                DataTransport.init("parent.id", dataBlock.getParent().getId())
                        .add("source.name", dataBlock.getName()), DataView.class).get();
        if(existing == null) {
            final DataView view = new DataView(dataBlock.getParent());
            view.setName(dataBlock.getName() + "_view");
            view.setSource(new EntitySchemaReference(dataBlock));
            view.setAttributes(dataBlock.getAttributes());

            return operations.create(EntityList.put(view), DataView.class).get();
        }

        return existing;
    }

    private List<DataView> generateDataViews(DataBlock coverageBlock) throws ProcessingException {
        List<DataView> results = new ArrayList<>();

        DataTransport params = DataTransport.init("parent.id", coverageBlock.getParent().getId())
                        .add("originType", OriginType.FileSource.name());

        // Every file-sourced block under the coverage block's parent is loaded and grouped by
        // name, so each version of a block lands in the same list.
        List<DataBlock> blocks = operations.retrieveCriteria(params, DataBlock.class);
        Map<String, List<DataBlock>> blocksMap = blocks.stream().collect(Collectors.groupingBy(DataBlock::getName));

        ResourceOperations ops = new ResourceOperations();
        TaskMetadata<ContentRow> meta = new TaskMetadata<>(ContentRow.class);
        // A page size of 1 is enough to tell whether a content has any row at all.
        meta.setSize(1);

        for (String name : blocksMap.keySet()) {
            // Names containing "_profile" get no view.
            if (name.contains("_profile")) {
                continue;
            }

            List<DataBlock> list = blocksMap.get(name);
            // Sorting by internal version ascending puts the highest version last, so only the
            // newest block of each name is used.
            Collections.sort(list, Comparator.comparing(DataBlock::getInternalVersion));
            DataBlock block = list.get(list.size() - 1);
            DataContent dc = operations.retrieveCriteria(DataTransport.init("parent.id", block.getId()), DataContent.class).get();
            if (dc == null) {
                continue;
            }

            // Check DataContent has related data
            ContentRow row = operations.retrieveCriteria(DataTransport.init("parent.id", dc.getId()), meta).get();
            // Blocks whose content has no rows are skipped, so no empty view is created.
            if (row != null) {
                results.add(createView(block));
            }
        }

        return results;
    }

    private List<ContentRow> getContent(DataView view) throws ProcessingException {
        DataTransport params = DataTransport.init("parent.id", view.getSource().getId());
        DataContent dc = operations.retrieveCriteria(params, DataContent.class).get();

        // A view whose source has no content yields an empty list, which leaves its uniqueness
        // counts empty in getMasterView.
        if (dc == null) {
            return new ArrayList<>();
        }

        params = DataTransport.init("parent.id", dc.getId());
        TaskMetadata<ContentRow> md = new TaskMetadata<>();
        md.putEntityClass(ContentRow.class);
        // Rows are retrieved with a page size of 500, and the uniqueness statistics in
        // getMasterView rest on whatever rows this call returns.
        md.setSize(500);

        return operations.retrieveCriteria(params, md);
    }

    /**
     * Recursive product over the block's attributes: cursor indexes keys, each level loops over
     * that key's values in the combination, and reaching cursor == keys.size() writes one row
     * built from current.
     */
    private void combine(
            CombinationData combinationData,
            DataContent dataContent,
            DataValue[] current,
            Integer cursor,
            DataBlock dataBlock) throws ProcessingException {
        final String filterRuleReference = combinationData.getReference();
        final Combination combination = combinationData.getCombination();
        final Set<String> keySet = dataBlock.getAttributes().keySet();
        final List<String> keys = new ArrayList<>(keySet);
        final Integer quantityOfRecords = combinationData.getQuantityOfRecords();

        int quantity = quantityOfRecords == null ? 1 : quantityOfRecords;
        // rowsExpected is the product of the value counts of all combination entries; for example
        // 2 values for one key and 3 for another give 6 rows per pass, and quantityOfRecords 2 (1
        // when null) raises the target quantity to 12.
        int rowsExpected = combination.entrySet()
                .stream()
                .map(e -> e.getValue().getValues().size())
                .reduce((a, b) -> a * b).get();

        quantity = rowsExpected * quantity;
        // The check runs at every recursion level, so once rowsGenerated reaches the target for
        // the same rule reference, every remaining branch returns at once; a new rule reference
        // instead resets the count.
        if (quantity > 0 &&
                rowsGenerated == quantity &&
                Objects.equals(filterRuleReference, currentRuleRef)) {
            return;
        } else if (!Objects.equals(filterRuleReference, currentRuleRef)) {
            currentRuleRef = filterRuleReference;
            rowsGenerated = 0;
        }

        // Every key has a value assigned
        if (cursor == keys.size()) {
            // Add Row
            String rowName = FormatUtils.joinObjects("rule", filterRuleReference);
            ContentRow row = ContentRowBuilder.getInstance().build(rowName, dataBlock, dataContent, current);
            operations.create(EntityList.put(row), ContentRow.class);

            rowsGenerated++;

            // After each full pass of rowsExpected rows, a new pass starts from cursor 0 if the
            // target is not yet met; with 6 per pass and a target of 12, the sixth row starts a
            // second pass, and at the twelfth row no further pass begins.
            if (rowsGenerated % rowsExpected == 0) {
                if (rowsGenerated < quantity) {
                    combine(combinationData, dataContent, current, 0, dataBlock);
                }
            }
        } else {
            // Keys follow the order of the block's attribute key set, and current uses the same
            // positions, so slot i always holds the value for keys[i].
            String key = keys.get(cursor);
            // Values are looked up by the block's attribute name, so the combination needs an
            // entry for every attribute of the block.
            int length = combination.get(key).getValues().size();
            DataValue value;

            for (int j = 0; j < length; j++) {
                value = combination.get(key).getValue(j);
                // A null value leaves the slot as an earlier iteration set it, so the row reuses
                // that value.
                if (value != null) {
                    current[cursor] = new DataValue(value);
                    current[cursor] = value;
                }

                combine(combinationData, dataContent, current, cursor + 1, dataBlock);
            }
        }
    }
}
