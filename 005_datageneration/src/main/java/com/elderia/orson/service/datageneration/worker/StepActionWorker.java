package com.elderia.orson.service.datageneration.worker;

import com.elderia.orson.common.data.dto.Attribute;
import com.elderia.orson.common.data.dto.EntityAttributeReference;
import com.elderia.orson.common.data.dto.EntityReference;
import com.elderia.orson.common.data.dto.NumberReference;
import com.elderia.orson.common.data.dto.Operand;
import com.elderia.orson.common.data.entities.AssignmentRule;
import com.elderia.orson.common.data.entities.AttributeAssignmentRules;
import com.elderia.orson.common.data.entities.ContentRow;
import com.elderia.orson.common.data.entities.DataGenerationInfo;
import com.elderia.orson.common.data.entities.DataView;
import com.elderia.orson.common.data.entities.Entity;
import com.elderia.orson.common.data.entities.RuleCondition;
import com.elderia.orson.common.data.entities.RuleSet;
import com.elderia.orson.common.data.entities.Scenario;
import com.elderia.orson.common.data.entities.StepTarget;
import com.elderia.orson.common.data.entities.events.DataAssemblyEvent;
import com.elderia.orson.common.data.enums.DataType;
import com.elderia.orson.common.data.enums.DynaSourceType;
import com.elderia.orson.common.data.enums.FunctionType;
import com.elderia.orson.common.data.enums.ReferenceType;
import com.elderia.orson.common.data.enums.RunningState;
import com.elderia.orson.common.data.enums.SourceType;
import com.elderia.orson.common.data.exception.ProcessingException;
import com.elderia.orson.common.data.model.EntityList;
import com.elderia.orson.common.data.model.IdList;
import com.elderia.orson.common.data.resolvers.OperandResolver;
import com.elderia.orson.common.transport.channels.Director;
import com.elderia.orson.common.transport.channels.EntitySpace;
import com.elderia.orson.common.transport.task.EntityTask;
import com.elderia.orson.service.datageneration.comparator.Comparator;
import com.elderia.orson.service.datageneration.comparator.ComparatorFactory;
import com.elderia.orson.service.datageneration.cursor.CursorManager;
import com.elderia.orson.service.datageneration.cursor.DataManager;
import com.elderia.orson.service.datageneration.dto.StepHolder;
import com.elderia.orson.service.datageneration.metadata.DataGenerationMetadata;
import com.elderia.orson.service.datageneration.processor.OperationProcessor;
import com.elderia.orson.service.datageneration.processor.OperationProcessorFactory;
import com.elderia.orson.service.datageneration.resolver.FunctionResolver;
import com.elderia.orson.service.datageneration.resolver.FunctionResolverFactory;
import com.elderia.orson.service.datageneration.resolver.OperandResolverFactory;
import com.elderia.orson.service.datageneration.resolver.SystemFunctionsResolver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.selnotia.baseutils.dto.BeanMap;
import org.selnotia.baseutils.dto.DynaMap;
import org.selnotia.baseutils.util.ClassLoadUtil;
import org.selnotia.baseutils.util.InternalLogger;

/**
 * Worker responsible for processing Step Occurrence, and Assignment Rules to generate data for {@link StepTarget}
 *
 * @param <ET> the EntityTask containing the {@link Scenario} added to the super class
 */
public class StepActionWorker<ET extends EntityTask<Scenario>> extends DataGenerationWorker<Scenario, ET> {

    /**
     * holder, event and occurrences are only assigned in init, so process must not run before
     * init.
     */
    private StepHolder holder;
    private DataAssemblyEvent event;
    private NumberReference occurrences;
    /**
     * The run's counters, shared with the principal that sets the variation index.
     */
    private DataGenerationMetadata metadata;
    /**
     * Keyed by RuleSet id. Only rule sets referenced by loaded AssignmentRules are present, and
     * process skips any rule whose rule set id is missing here.
     */
    private BeanMap<RuleSet> ruleSetMap = new BeanMap<>();
    /**
     * Keyed by AttributeAssignmentRules name. process iterates only these entries, so attributes
     * without an entry are never assigned by rules. A duplicate name replaces the earlier list.
     */
    private BeanMap<List<AssignmentRule>> assignmentRules = new BeanMap<>();
    /**
     * Set only when a DataView reference hits a locked view, and holds the variation id of the
     * cursor manager used then.
     */
    private String cursorManagervariationId = null;

    /**
     * Inits this Worker.
     * The {@link StepHolder} and callback {@link DataAssemblyEvent} are retrieved from the scope.
     * Loads the AssignmentRules per Attribute name together with the RuleSets they reference.
     *
     * @param scope the scope
     * @throws ProcessingException the processing exception
     */
    @Override
    public void init(final DynaMap scope) throws ProcessingException {
        super.init(scope);
        validate();
        holder = scope.getObject("step", StepHolder.class);
        event = (DataAssemblyEvent) scope.get("event");
        metadata = (DataGenerationMetadata) scope.get("metadata");
        occurrences = holder.getStep().getOccurrence();

        // The attribute ids of the step target are used as the ids for retrieving
        // AttributeAssignmentRules.
        List<String> ruleIds = holder.getStepTarget().getSortedAttributes().values().stream().map(attr -> attr.getId()).collect(Collectors.toCollection(ArrayList::new));
        // With no attributes nothing is retrieved, both maps stay empty and every generated row
        // carries only the step's data content.
        if (!ruleIds.isEmpty()) {
            List<AttributeAssignmentRules> rules = operations.retrieveId(ruleIds, AttributeAssignmentRules.class);
            for (AttributeAssignmentRules attRule : rules) {
                List<String> assRuleIds = attRule.getAssignmentRules().stream().map(rule -> rule.getId()).collect(Collectors.toCollection(ArrayList::new));
                List<AssignmentRule> assRules = operations.retrieveId(assRuleIds, AssignmentRule.class);
                assignmentRules.put(attRule.getName(), assRules);
                for (AssignmentRule assRule : assRules) {
                    EntityReference<RuleSet> ruleSetRef = assRule.getRules();
                    if (ruleSetRef != null) {
                        // Each referenced rule set is fetched on its own. A rule set shared by
                        // several rules is fetched again and overwrites the same entry.
                        RuleSet ruleSet = operations.retrieveId(IdList.put(ruleSetRef.getId()), RuleSet.class).get();
                        ruleSetMap.put(ruleSet.getId(), ruleSet);
                    }
                }
            }
        }
    }

    /**
     * Processes the Assignment Rules to generate new {@link ContentRow} instances for the {@link StepTarget}
     * Stores the results in the {@link EntitySpace} of the {@link StepTarget}.
     * <p>
     * Executes the Assignment Rules for each Attribute within the {@link ContentRow}, each Assignment Rule output
     * updates the content within the {@link ContentRow} and is ultimately stored for output
     * and is resolved prior to each subsequent operation.
     *
     * @param task the {@link EntityTask} for the {@link Scenario}
     */
    @Override
    public void process(final ET task) {
        try {
            state = RunningState.IN_PROGRESS;
            // One row is generated per occurrence. A base of zero or less generates no rows.
            Integer numOccurrences = occurrences.getBase();
            BeanMap<AssignmentRule> assigmentRules = new BeanMap<>();
            // A missing "variationid" input throws here, which marks the worker FAILED before any
            // row is built.
            String vatriationId = task.getInput().get("variationid").toString();
            CursorManager cursorManager = DataManager.getInstance().getCursorManager(dataGenerationId, vatriationId);
            // every row is named after its variation, as the variation set export finds a
            // variation's rows
            String variationName = cursorManager.getVariation().getVariationName();
            for (int i = 0; i < numOccurrences; i++) {
                // Each occurrence starts from a fresh row built from the step's data content, so
                // values never carry over between rows.
                // The step's rows are numbered down the run; the global number counts the rows
                // of every step generated so far, this one included.
                metadata.setSequenceRowNumber(metadata.getVariationIndex() * numOccurrences + i);
                metadata.setGlobalRowNumber(event.getRowCount() + 1);
                ContentRow row = new ContentRow(holder.getDataContent());
                row.setName(variationName);
                DynaMap content = row.getAttributes();
                for (Map.Entry<String, List<AssignmentRule>> entry : assignmentRules.entrySet()) {
                    String attrName = entry.getKey();
                    Attribute attribute = holder.getDataBlock().getAttributes().get(attrName);
                    DataType dataType = holder.getDataBlock().getAttributes().get(attrName).getFormat().getDataType();
                    OperationProcessor operationProcessor = OperationProcessorFactory.getOperationProcessor(dataType);
                    for (AssignmentRule rule : entry.getValue()) {
                        // A rule runs when it has no rule set, or when its rule set is loaded and
                        // every condition holds against the row so far. A rule set with no
                        // conditions always passes.
                        if (rule.getRules() == null || (ruleSetMap.containsKey(rule.getRules().getId()) &&
                                ruleSetMap.get(rule.getRules().getId()).getConditions().stream().allMatch(condition -> validateRule(condition, content)))) {
                            processRule(cursorManager, rule, content, attribute);
                        }
                    }
                    // Guarantees every attribute that has rules appears in the row, as null when
                    // no rule applied.
                    if (!content.containsKey(attrName)) {
                        content.put(attrName, null);
                    }
                }
                EntitySpace<ContentRow> dataSpace = Director.getInstance().getEntitySpace(dataGenerationId, holder.getStepTarget().getId(), ContentRow.class);
                // The row is persisted first. The event and the entity space then receive the
                // persisted row, not the local one.
                ContentRow newRow = this.operations.create(EntityList.put(row), ContentRow.class).get();
                this.event.rowGenerated(newRow.getAttributes());
                dataSpace.put(newRow);
            }
            state = RunningState.COMPLETED;
        } catch (Exception ex) {
            state = RunningState.FAILED;
            InternalLogger.log(this.getClass(), "ERROR - Processing failed.", ex);
        }
    }

    /**
     * Processes an {@link AssignmentRule}, resolves its operands and performs the required computation(s) for the results
     * Results are updated to the {@link ContentRow} instance linked to this Worker.
     * <p>
     * {@link Operand} instances represent {@link com.elderia.orson.common.data.dto.FunctionReference} and
     * {@link com.elderia.orson.common.data.dto.EntityAttributeReference} instances where appropriate,
     * these elements are functional part of the {@link AssignmentRule}
     *
     * @param <T>       the Attribute Type
     * @param rule      the AssignmentRule
     * @param content   the ContentRow Attributes
     * @param attribute the Attribute associated with this rule
     */
    private <T> void processRule(CursorManager cursorManager, AssignmentRule rule, DynaMap content, Attribute<T> attribute) {
        List<Operand> operands = rule.getOperands();
        T value = null;
        // An existing value is the starting point, so several rules for the same attribute build
        // on each other's results.
        if (content.containsKey(attribute.getName())) {
            value = content.getObject(attribute.getFullPath(), attribute.getFormat().getObjectClass());
        }

        DataType dataType = holder.getDataBlock().getAttributes().get(attribute.getFullPath()).getFormat().getDataType();
        OperationProcessor<T> processor = OperationProcessorFactory.getOperationProcessor(dataType);
        for (Operand operand : operands) {
            try {
                // Operands are resolved with no current value. Only a reference found by a
                // function resolver can seed it.
                T tempValue = resolve(cursorManager, operand, null, attribute, content);

                Operand<T> valueOperand = ClassLoadUtil.serialize(operand);
                valueOperand.setValue(tempValue);
                // Operands fold into the value in list order. A failing operand is logged and
                // skipped, leaving the value from the previous operands.
                value = processor.process(attribute, value, valueOperand);
            } catch (Exception e) {
                InternalLogger.log(this.getClass(), "ERROR - Processing rule for attribute: ".concat(attribute.getFullPath()), e);
            }
        }
        // Written even when null, so the attribute key is present after any rule runs.
        content.put(attribute.getFullPath(), value);
    }

    /**
     * Resolves the Operand value according to its type:
     * Value, FunctionReference, EntityAttributeReference
     *
     * @param currentValue the currentValue to be updated by the operand
     * @param <T>          the Attribute Type
     * @param operand      the current Operand
     * @param attribute    the Attribute associated with the AssignmentRule containing the Operand
     * @param content      the ContentRow attributes
     * @return resolved Object
     * @throws Exception the exception
     */
    private <T> T resolve(CursorManager cursorManager, Operand operand, T currentValue, Attribute<T> attribute, DynaMap content) throws Exception {
        T value = currentValue;
        switch (operand.getType()) {
            case FUNCTION:
                switch (operand.getAggregation().getType()) {
                    case AGGREGATION: {
                        break;
                    }
                    case EXPRESSION: {

                        break;
                    }
                }
                // Functions that FunctionResolvers maps to SystemFunctionsResolver are computed
                // from the run's counters.
                if (SystemFunctionsResolver.class.getName().equals(FunctionResolverFactory.getInstance().getResolvers().get(operand.getAggregation().name()))) {
                    value = (T) SystemFunctionsResolver.resolve(operand.getAggregation(), attribute.getFormat().getDataType(), metadata, operand);
                    break;
                }
                // The resolver is chosen by the aggregation's name, and it receives the current
                // value and the raw operand value.
                FunctionResolver<T> resolver = FunctionResolverFactory.getInstance().getFunctionResolver(operand.getAggregation().name(), value, operand.getValue());
                if (resolver.hasReferences()) {
                    EntityAttributeReference ref = resolver.resolveReference(cursorManager);
                    T val = resolveReference(cursorManager, new Operand<>(ref), content);
                    // A reference that resolves to null leaves the resolver's current value
                    // unchanged.
                    if (val != null) {
                        resolver.setCurrentValue(val);
                    }
                }
                value = resolver.resolve();
                break;
            case VALUE:
                // Literal operands are parsed with the target attribute's format.
                value = attribute.getFormat().parse(operand.getValue());
                break;
            case REFERENCE:
                Operand<EntityAttributeReference> referenceOperand = operand;
                value = resolveReference(cursorManager, referenceOperand, content);
                break;
        }
        return value;
    }

    /**
     * Retrieves the Attribute value from the appropriate {@link EntitySpace}
     * Determines the source for the value holding requirements and accesses the data appropriately.
     *
     * @param <T>     the Attribute Type
     * @param content current {@link ContentRow} attributes
     * @param op      the Operand containing the {@link com.elderia.orson.common.data.dto.EntityAttributeReference}
     * @return the resolved Attribute value
     * @throws Exception the exception
     */
    private <T> T resolveReference(CursorManager cursorManager, Operand<EntityAttributeReference> op, DynaMap content) throws Exception {
        EntitySpace<ContentRow> dataSpace = null;
        ContentRow data = null;
        Attribute<T> attribute = null;
        EntityAttributeReference mainValue = ClassLoadUtil.bindObject(op.getValue(), EntityAttributeReference.class);
        try {
            // Only STEPTARGET and DATAVIEW references load a row. Any other type leaves data null
            // and yields null.
            switch (ReferenceType.getReferenceType(mainValue)) {
                case STEPTARGET:
                    EntityAttributeReference<StepTarget, T> stepReference = mainValue;
                    attribute = stepReference.getAttribute();
                    // A reference to the step target being generated reads the row under
                    // construction, so it sees values assigned earlier in this same row.
                    if (stepReference.getId().equals(holder.getStepTarget().getId())) {
                        data = new ContentRow(content);
                    } else {
                        dataSpace = Director.getInstance().getEntitySpace(this.dataGenerationId, stepReference.getId(), ContentRow.class);
                        data = dataSpace.get();
                    }
                    break;
                case DATAVIEW:
                    EntityAttributeReference<DataView, T> reference = mainValue;
                    attribute = reference.getAttribute();
                    if (op.getAggregation().getType().equals(FunctionType.AGGREGATION)) {

                    }
                    dataSpace = Director.getInstance().getEntitySpace(this.dataGenerationId, reference.getId(), ContentRow.class);
                    data = dataSpace.get();
                    DataGenerationInfo dgInfo = cursorManager.getDataGenerationInfo();
                    // For a locked view, the variation id and the id of the row just read are
                    // recorded in the generation info.
                    if (dgInfo.isViewLocked(reference.getId())) {
                        cursorManagervariationId = cursorManager.getVariation().getVariationId();
                        if (data != null) {
                            dgInfo.addLockedCacheRecordId(reference.getId(), data.getId());
                        }
                    }
                    break;
            }

            if (data == null) {
                return null;
            }
            Object value = data.getAttributes().get(attribute.getFullPath());
            return attribute.getFormat().getValue(value);
        } catch (Exception e) {
            InternalLogger.log(this.getClass(), "ERROR while resolving Operand reference ".concat(op.toString()), e);
            return null;
        }
    }

    /**
     * Validates the worker requirements to process data.
     *
     * @return true, if successful
     */
    @Override
    public boolean validate() {
        return true;
    }

    /**
     * A condition holds when the reference value compares true against the comparison value parsed
     * with the reference attribute's format. Any exception counts as not met and skips the rule.
     */
    private <T, X> boolean validateRule(RuleCondition<T, X> rule, DynaMap content) {
        try {
            T refValue = getOperandValue(rule.getReferenceElement(), content);
            X compValue = getOperandValue(rule.getComparisonElement(), content);
            Attribute<T> attribute = getRuleConditionAttribute(rule.getReferenceElement());
            T value = attribute.getFormat().parse(compValue);
            Comparator<T> comparator = ComparatorFactory.getComparator(refValue);
            return (comparator.compareAttributes(refValue, rule.getOperator(), value));
        } catch (Exception ex) {
            InternalLogger.log(this.getClass(), "Error - validateRule failed.", ex);
            return false;
        }
    }

    /**
     * Non-reference operands and failed binds get a new empty Attribute.
     */
    private <E extends Entity, T> Attribute<T> getRuleConditionAttribute(Operand operand) {
        if (operand.getType().equals(DynaSourceType.REFERENCE)) {
            try {
                EntityAttributeReference<E, T> reference = ClassLoadUtil.bindObject(operand.getValue(), EntityAttributeReference.class);
                return reference.getAttribute();
            } catch (Exception e) {
                InternalLogger.log(this.getClass(), "Error retrieving Attribute from RuleCondition", e);
            }
        }
        return new Attribute<>();
    }

    private <T, V> V getOperandValue(Operand<T> operand, DynaMap content) throws Exception {
        // The resolver is picked from the operand value's source type. It resolves against the
        // current step target, the row in progress and this generation id.
        SourceType sourceType = SourceType.getSourceType(operand.getValue());
        OperandResolver<T, V> opResolver = OperandResolverFactory.getInstance().getResolver(sourceType);
        return (opResolver.resolve(operand, holder.getStepTarget().getId(), content, this.dataGenerationId));
    }
}
