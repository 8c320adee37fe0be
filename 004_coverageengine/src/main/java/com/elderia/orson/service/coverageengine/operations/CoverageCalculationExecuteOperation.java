package com.elderia.orson.service.coverageengine.operations;

import com.elderia.orson.common.data.dto.Attribute;
import com.elderia.orson.common.data.dto.Combination;
import com.elderia.orson.common.data.dto.DataCarrier;
import com.elderia.orson.common.data.dto.DataTransport;
import com.elderia.orson.common.data.dto.DeterminingAttributeReference;
import com.elderia.orson.common.data.dto.DeterminingValues;
import com.elderia.orson.common.data.dto.EntityReference;
import com.elderia.orson.common.data.dto.EntitySchemaReference;
import com.elderia.orson.common.data.dto.rule.Condition;
import com.elderia.orson.common.data.entities.CombinationData;
import com.elderia.orson.common.data.entities.CombinationDataSet;
import com.elderia.orson.common.data.entities.ContentRow;
import com.elderia.orson.common.data.entities.DataBlock;
import com.elderia.orson.common.data.entities.DataContent;
import com.elderia.orson.common.data.entities.DeterminingAttribute;
import com.elderia.orson.common.data.entities.DeterminingDataSet;
import com.elderia.orson.common.data.entities.FilterRule;
import com.elderia.orson.common.data.entities.FilterRuleSet;
import com.elderia.orson.common.data.entities.events.CalculateCoverageEvent;
import com.elderia.orson.common.data.enums.OriginType;
import com.elderia.orson.common.data.enums.RunningState;
import com.elderia.orson.common.data.exception.ProcessingException;
import com.elderia.orson.common.data.model.EntityList;
import com.elderia.orson.common.data.model.IdList;
import com.elderia.orson.common.data.util.EntityHelper;
import com.elderia.orson.common.engine.handler.OperationResultHandler;
import com.elderia.orson.common.engine.handler.ProcessStateHandler;
import com.elderia.orson.common.engine.operations.OrchestrationOperation;
import com.elderia.orson.common.transport.dispatching.TaskDelegate;
import com.elderia.orson.common.transport.enums.TaskType;
import com.elderia.orson.common.transport.handler.OperationFacade;
import com.elderia.orson.common.transport.handler.OrchestrationFacade;
import com.elderia.orson.common.transport.task.ExecuteTask;
import com.elderia.orson.common.transport.task.TaskMetadata;
import com.elderia.orson.common.transport.task.UpdateTask;
import com.elderia.orson.service.coverageengine.util.DataBlockBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.selnotia.baseutils.dto.BeanMap;
import org.selnotia.baseutils.util.FormatUtils;
import org.selnotia.baseutils.util.InternalLogger;
import org.selnotia.xchangegateway.enums.DispatchMode;

/**
 * Executes coverage calculation for a given Determining Data Set.
 *
 * <p>This operation orchestrates the coverage generation process:
 * <ul>
 *     <li>Synchronizes Determining Attributes and existing DataBlock</li>
 *     <li>Creates or updates a coverage DataBlock and DataContent</li>
 *     <li>Prepares combination sets based on filtering rules</li>
 *     <li>Runs the coverage processor on the generated combinations</li>
 *     <li>Emits a {@link CalculateCoverageEvent}</li>
 * </ul>
 *
 * <p>Extends {@link OrchestrationOperation} working with {@link ExecuteTask}.
 */
public class CoverageCalculationExecuteOperation extends OrchestrationOperation<DeterminingDataSet, ExecuteTask<DeterminingDataSet>> {

    /**
     * Processes coverage calculation logic.
     *
     * <p>Main steps:
     * <ul>
     *     <li>Initializes process state</li>
     *     <li>Retrieves DeterminingDataSet and user context</li>
     *     <li>Emits {@link CalculateCoverageEvent}</li>
     *     <li>Validates and synchronizes DataBlock schema</li>
     *     <li>Creates or updates coverage structures</li>
     *     <li>Generates combinations</li>
     *     <li>Runs coverage processing</li>
     *     <li>Notifies schema state change (if applicable)</li>
     * </ul>
     *
     * @param task ExecuteTask containing {@link DeterminingDataSet}
     */
    @Override
    public void process(ExecuteTask<DeterminingDataSet> task) {
        // Declared outside the try so the catch block can mark the process FAILED; it is still
        // null if reading the params throws.
        String processInfoId = null;
        try {

            var params = task.getInput().getParams();
            processInfoId = params.getValue("processInfoId");
            // Any exception from here on goes to the catch block, which sets the state to FAILED
            // and passes the task to OperationResultHandler.
            ProcessStateHandler.handle(processInfoId, RunningState.IN_PROGRESS);

            String determiningDataId = params.getValue("id");
            DeterminingDataSet dataSet = operations.retrieveId(IdList.put(determiningDataId), DeterminingDataSet.class).get();

            // User and ip are optional params; a missing one is recorded in the event as an empty
            // string.
            DataCarrier<String> user = params.get("currentUser");
            DataCarrier<String> ip = params.get("ip");

            CalculateCoverageEvent event = new CalculateCoverageEvent(
                    (user == null) ? "" : user.getValue(),
                    (ip == null) ? "" : ip.getValue(),
                    dataSet.getParent().getName(),
                    dataSet.getParent().getVersion(),
                    dataSet.getName(),
                    dataSet.getVersion()
            );

            // The event is stored before the schema check, so it is recorded even when
            // validateSchema returns false and no calculation runs.
            operations.create(EntityList.put(event), CalculateCoverageEvent.class);

            // This call also dispatches a delete of every CombinationDataSet under this dataset,
            // before generateCombinations creates the new one.
            DataBlock dataBlock = getPreviousCoverage(dataSet);

            // The existing content is looked up only when a stored block exists, and only with
            // originType Coverage; otherwise it stays null until the create branch builds one.
            DataContent dataContent = (dataBlock != null && FormatUtils.isValid(dataBlock.getId()))
                    ? operations.retrieveCriteria(DataTransport
                        .init("parent.id", dataBlock.getId())
                        .add("originType", OriginType.Coverage.name()), DataContent.class)
                    .get()
                    : null;

            // A false result means the attribute count or names differ from the stored block, or
            // its old ContentRows could not be removed, and the whole calculation is skipped with
            // the process marked FAILED. A true result for a stored block has already deleted its
            // old ContentRows.
            if (validateSchema(dataBlock, dataSet)) {

                // Snapshot of the stored block and its attributes, taken before
                // synchronizeAttributes changes the block, so the notification below can carry the
                // old schema.
                EntitySchemaReference<DataBlock> previous = null;
                if (dataBlock != null && FormatUtils.isValid(dataBlock.getId())) {
                    previous = new EntitySchemaReference<>(dataBlock, dataBlock.getAttributes());
                }

                // Keyed by reference alias; a repeated alias overwrites the earlier attribute.
                BeanMap<DeterminingAttribute> attributes = new BeanMap<>();

                for (DeterminingAttributeReference ref : dataSet.getDeterminingSet()) {
                    DeterminingAttribute attr = operations.retrieveId(IdList.put(ref.getId()), DeterminingAttribute.class).get();
                    attributes.put(ref.getAlias(), attr);
                }

                if (previous != null && FormatUtils.isValid(previous.getId())) {

                    // Stored block path: attributes are synchronized in place and the existing
                    // DataContent from the lookup above is reused.
                    DataBlockBuilder.getInstance().synchronizeAttributes(dataSet, dataBlock, attributes);

                    TaskDelegate<DataBlock, UpdateTask<DataBlock>> delegate = OperationFacade.getInstance().update(EntityList.put(dataBlock), DataBlock.class);
                    // Dispatched NON_BLOCK, so the processor below may start before this update
                    // has been stored.
                    delegate.dispatch("DataBlockStraightUpdate", DispatchMode.NON_BLOCK);

                } else {

                    // New block path: the block is stored first so its id exists before the
                    // DataContent that uses it as parent.
                    dataBlock = DataBlockBuilder.getInstance().build(dataSet, attributes);
                    dataBlock = operations.create(EntityList.put(dataBlock), DataBlock.class).get();
                    dataContent = new DataContent(dataBlock);
                    // Coverage origin type is what the content lookup above filters on during the
                    // next run.
                    dataContent.setOriginType(OriginType.Coverage);
                    dataContent.setOrigin(new EntityReference(dataBlock.getOrigin()));
                    dataContent = operations.create(EntityList.put(dataContent), DataContent.class).get();
                }

                // Looked up by the dataset id; a null result makes generateCombinations throw,
                // which ends in the FAILED path.
                FilterRuleSet filterRuleSet = operations.retrieveCriteria(DataTransport.init("parent.id", dataSet.getId()), FilterRuleSet.class).get();

                String combinationId = generateCombinations(dataSet, filterRuleSet);

                DataTransport executeParams = DataTransport.init("combinationId", combinationId)
                        .add("dataBlockId", dataBlock.getId())
                        .add("dataContentId", dataContent.getId())
                        .add("processInfoId", processInfoId);

                // The processor runs synchronously on this thread and receives only ids, reusing
                // the same processInfoId for state tracking.
                ExecuteTask<ContentRow> executeTask = new ExecuteTask<>(TaskType.EXECUTE.name(), ContentRow.class);
                executeTask.getInput().setParams(executeParams);

                CoverageProcessorExecuteOperation coverageProcessorExecuteOperation = new CoverageProcessorExecuteOperation();
                coverageProcessorExecuteOperation.process(executeTask);

                // Notification is sent only when a stored block existed and the current block's id
                // differs from it.
                if (previous != null && !previous.getId().equals(dataBlock.getId())) {

                    // Only the current reference carries the determining dataset id.
                    EntitySchemaReference<DataBlock> current = new EntitySchemaReference<>(dataBlock, dataBlock.getAttributes(), determiningDataId);

                    DataTransport notifyParams = DataTransport.init("current", current)
                            .add("previous", previous);

                    OrchestrationFacade.getInstance().notify(notifyParams, DataBlock.class);
                }
            } else {
                ProcessStateHandler.handle(processInfoId, RunningState.FAILED);
            }
        } catch (Exception ex) {
            ProcessStateHandler.handle(processInfoId, RunningState.FAILED);
            InternalLogger.log(this.getClass(), "ERROR - CoverageCalculationExecuteOperation failed.", ex);
            OperationResultHandler.handleException(task);
        }
    }

    /**
     * Validates schema compatibility between DataBlock and DeterminingDataSet.
     *
     * <p>Checks:
     * <ul>
     *     <li>Number of attributes</li>
     *     <li>Every dataset attribute exists in the DataBlock</li>
     *     <li>Every DataBlock attribute exists in the dataset</li>
     * </ul>
     *
     * <p>If the schema matches, existing ContentRow records of the
     * DataBlock's DataContent are deleted.
     *
     * @param dataBlock Existing coverage DataBlock (nullable)
     * @param dataSet Determining dataset to validate against
     * @return true if schema is valid and old ContentRows were removed or there is no previous DataBlock, false otherwise
     */
    private boolean validateSchema(DataBlock dataBlock, DeterminingDataSet dataSet) {

        // No stored block means nothing to compare or clear, so the calculation may proceed.
        if (dataBlock == null || !FormatUtils.isValid(dataBlock.getId())) {
            return true;
        }

        // A count mismatch rejects the block before any name lookups are done.
        if (dataBlock.getAttributes().size() != dataSet.getDeterminingSet().size()) {
            return false;
        }

        // Keyed by attribute name, not alias.
        BeanMap<DeterminingAttributeReference> references = EntityHelper.getEntityReferenceNameMap(dataSet.getDeterminingSet());

        // Names are checked in both directions, so an attribute renamed on either side causes a
        // rejection even when the counts match.
        var ref = dataSet.getDeterminingSet().stream().filter(detAttReference -> !dataBlock.getAttributes().containsKey(detAttReference.getName())).collect(Collectors.toList());

        if (!ref.isEmpty()) {
            return false;
        }

        var attrs = dataBlock.getAttributes().values().stream().filter(attribute -> !references.containsKey(attribute.getName())).collect(Collectors.toList());

        if (!attrs.isEmpty()) {
            return false;
        }

        // From here the schema matches, and the old ContentRows are removed so the recalculation
        // starts from an empty matrix. This DataContent lookup does not filter by originType.
        try {
            DataContent dataContent = operations.retrieveCriteria(DataTransport.init("parent.id", dataBlock.getId()), DataContent.class).get();

            if (dataContent == null || !FormatUtils.isValid(dataContent.getId())) {
                return true;
            }

            TaskMetadata<ContentRow> meta = new TaskMetadata<>(ContentRow.class);
            meta.setSize(0);
            EntityList<ContentRow> records = operations.retrieveCriteria(DataTransport.init("parent.id", dataContent.getId()), meta);

            if (records == null || records.isEmpty()) {
                return true;
            }

            var ids = EntityHelper.getIds(records);

            // One delete call per row id.
            for (String id : ids) {
                operations.delete(Arrays.asList(id), ContentRow.class);
            }

        } catch (Exception e) {
           // Deletion errors are logged and the method returns false, so the calculation does not
           // run on top of old rows.
           InternalLogger.log(this.getClass(), "ERROR while deleting previous ContentRow records for DataBlock : " + dataBlock.getId(), e);
           return false;
        }
        return true;


    }

    /**
     * Retrieves existing coverage DataBlock associated with the dataset.
     *
     * <p>Also removes obsolete {@link CombinationDataSet} entries.
     *
     * @param dataSet Determining dataset
     * @return Existing DataBlock or null
     * @throws Exception if retrieval fails
     */
    private DataBlock getPreviousCoverage( DeterminingDataSet dataSet) throws Exception {

        // Every CombinationDataSet of this dataset is removed through a NON_BLOCK dispatch, so
        // this method does not wait for the delete to complete.
        EntityList<CombinationDataSet> dataSets = operations.retrieveCriteria(DataTransport.init("parent.id", dataSet.getId()), CombinationDataSet.class);

        IdList combinationIds = EntityHelper.getIds(dataSets);

        if(!combinationIds.isEmpty()){
            OperationFacade.getInstance().delete(combinationIds, CombinationDataSet.class).dispatch(DispatchMode.NON_BLOCK);
        }

        DataTransport params = DataTransport.init("origin.id", dataSet.getId())
                .add("originType", OriginType.Coverage.name());

        // Looked up by origin id with originType Coverage; the matrix retrieval uses the same
        // criteria.
        DataBlock dataBlock = operations.retrieveCriteria(params, DataBlock.class).get();

        if (dataBlock == null) {
            return null;
        }

        return dataBlock;
    }

    /**
     * Generates combination entities based on filtering rules.
     *
     * <p>Each {@link FilterRule} is translated into:
     * <ul>
     *     <li>{@link CombinationData}</li>
     *     <li>{@link DeterminingValues} constraints per attribute</li>
     * </ul>
     *
     * @param dataSet Determining dataset
     * @param filterRuleSet Set of filtering rules
     * @return ID of created CombinationDataSet
     * @throws ProcessingException if combination generation fails
     */
    private String generateCombinations(DeterminingDataSet dataSet, FilterRuleSet filterRuleSet) throws ProcessingException {

        // The set is stored first so each CombinationData can reference it.
        CombinationDataSet combinationSet = operations.create(
                EntityList.put(new CombinationDataSet(dataSet)),
                CombinationDataSet.class
        ).get();

        // With no rules, the set is still created and returned, but it holds no combinations.
        List<FilterRule> rules = operations.retrieveCriteria(DataTransport.init("parent.id", filterRuleSet.getId()), FilterRule.class);

        List<CombinationData> toCreate = new ArrayList<>();

        for (FilterRule rule : rules) {
            Combination combination = new Combination();

            CombinationData combinationData = new CombinationData(rule.getReference(), combinationSet);
            combinationData.setQuantityOfRecords(rule.getQuantityOfRecords());

            // Only attributes that have a condition in the rule get constrained values; condition
            // keys are used as given.
            for (Map.Entry<String, Condition> entry : rule.getConditions().entrySet()) {

                DeterminingValues values = new DeterminingValues(entry.getValue().getValues());

                combination.put(entry.getKey(), values);
            }
            combinationData.setCombination(combination);

            combinationData.putUnique();

            toCreate.add(combinationData);
        }

        // Replaced with the stored entities so the set below links to persisted records.
        toCreate = operations.create(toCreate, CombinationData.class);

        toCreate.forEach(combData -> combinationSet.putCombination(combData));

        // The set is updated after its combinations are stored, so it only ever references
        // existing CombinationData.
        operations.update(EntityList.put(combinationSet), CombinationDataSet.class);

        return combinationSet.getId();
    }
}
