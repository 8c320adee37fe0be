package com.elderia.orson.service.coverageengine.operations;

import com.elderia.orson.common.data.dto.DataTransport;
import com.elderia.orson.common.data.dto.DeterminingAttributeReference;
import com.elderia.orson.common.data.dto.rule.Condition;
import com.elderia.orson.common.data.entities.CoverageInfo;
import com.elderia.orson.common.data.entities.DeterminingAttribute;
import com.elderia.orson.common.data.entities.DeterminingDataSet;
import com.elderia.orson.common.data.entities.FilterRule;
import com.elderia.orson.common.data.entities.FilterRuleSet;
import com.elderia.orson.common.data.exception.DuplicateEntityException;
import com.elderia.orson.common.data.exception.ObjectNotFoundException;
import com.elderia.orson.common.data.model.EntityList;
import com.elderia.orson.common.data.model.IdList;
import com.elderia.orson.common.engine.handler.OperationResultHandler;
import com.elderia.orson.common.engine.operations.RetrieveJoinOperation;
import com.elderia.orson.common.transport.task.RetrieveJoinTask;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.selnotia.baseutils.common.ConstKeys;
import org.selnotia.baseutils.util.InternalLogger;

/**
 * Calculates coverage statistics for a given Determining Data Set.
 *
 * <p>This operation computes:
 * <ul>
 *     <li>Number of reference attributes</li>
 *     <li>Total possible coverage records (Cartesian product)</li>
 *     <li>Total attribute occurrences (records × attributes)</li>
 * </ul>
 *
 * <p>Supports both:
 * <ul>
 *     <li>Full variation (no filter rules)</li>
 *     <li>Filtered coverage (based on {@link FilterRule})</li>
 * </ul>
 *
 * <p>Extends {@link RetrieveJoinOperation} to perform aggregated retrieval.
 */
public class CoverageInfoRetrieveJoinOrchestration extends RetrieveJoinOperation<CoverageInfo> implements ConstKeys {

    /**
     * Processes coverage information retrieval.
     *
     * <p>Method steps:
     * <ul>
     *     <li>Retrieve Determining Attributes and their value sizes</li>
     *     <li>Retrieve associated FilterRules</li>
     *     <li>Calculate total coverage metrics</li>
     * </ul>
     *
     * @param task RetrieveJoinTask with Determining Data Set ID
     */
    @Override
    public void process(RetrieveJoinTask<CoverageInfo> task) {
        try {

            String determiningDataId = task.getInput().get("id");

            // LinkedHashMap keeps determining-set order; keys are aliases, so a repeated alias
            // overwrites and reduces the attribute count.
            LinkedHashMap<String, Integer> sizesMap = new LinkedHashMap<>();
            DeterminingDataSet determiningDataSet = operations.retrieveId(IdList.put(determiningDataId), DeterminingDataSet.class).get();

            for (DeterminingAttributeReference ref : determiningDataSet.getDeterminingSet()) {

                DeterminingAttribute detAttr = operations.retrieveId(IdList.put(ref.getId()), DeterminingAttribute.class).get();
                sizesMap.put(ref.getAlias(), detAttr.getValues().size());

            }

            // A missing FilterRuleSet causes a failure that is handled by the catch block.
            FilterRuleSet ruleSet = operations.retrieveCriteria(DataTransport.init("parent.id", determiningDataId), FilterRuleSet.class).get();

            EntityList<FilterRule> rules = operations.retrieveCriteria(DataTransport.init("parent.id", ruleSet.getId()), FilterRule.class);

            task.getOutput().putEntities(retrieveReferenceTotalVariations(sizesMap, rules));

        } catch (Exception ex) {
            InternalLogger.log(this.getClass(), "ERROR - CoverageInfoRetrieveJoinOrchestration failed.", ex);
            OperationResultHandler.handleException(task);
        }
    }

    /**
     * Calculates coverage metrics for a dataset.
     *
     * <p>Logic:
     * <ul>
     *     <li>If no rules: full Cartesian product of all attributes</li>
     *     <li>If rules exist: applies constrained variations from each rule</li>
     * </ul>
     *
     * <p>Calculated values:
     * <ul>
     *     <li>number of attributes</li>
     *     <li>total combinations</li>
     *     <li>total combinations × number of attributes</li>
     * </ul>
     *
     * @param attributeSizesMap Map of attribute name → number of possible values
     * @param rules List of FilterRules (may be empty)
     * @return Populated CoverageInfo entity
     */
    public CoverageInfo retrieveReferenceTotalVariations(
            LinkedHashMap<String, Integer> attributeSizesMap,
            List<FilterRule> rules)
            throws DuplicateEntityException, ObjectNotFoundException, ClassNotFoundException {

        int size = 0;
        int coverageRecords = 0;

        // Example with no rules and sizes 3, 4 and 2: 24 records, 24 × 3 = 72 occurrences.
        if (rules.size() == 0) {
            coverageRecords = calculateTotalVariation(attributeSizesMap);
            size = coverageRecords * attributeSizesMap.size();

        } else {
            for (FilterRule rule : rules) {
                Map<String, Integer> attVariationsSizes = new LinkedHashMap<>();

                for (String name : attributeSizesMap.keySet()) {

                    // A condition replaces the attribute's full value count with the condition's
                    // value count; condition keys that are not aliases in the map are ignored.
                    if (rule.getConditions().containsKey(name)) {
                        Condition condition = rule.getConditions().get(name);
                        attVariationsSizes.put(name, condition.getValues().size());
                    } else {
                        attVariationsSizes.put(name, attributeSizesMap.get(name));
                    }
                }
                // A null quantity counts as 1. Example with sizes {a:3, b:4}, a condition on a
                // with 2 values, and quantity 5: 2 × 4 × 5 = 40 records and 80 occurrences.
                int quantity = (rule.getQuantityOfRecords() == null) ? 1 : rule.getQuantityOfRecords();
                int variationPerRule = calculateTotalVariation(attVariationsSizes) * quantity;
                coverageRecords += variationPerRule;
                size += (variationPerRule * attVariationsSizes.size());
            }
        }
        // The first value is the attribute count, not the rule count.
        return new CoverageInfo(attributeSizesMap.size(), coverageRecords, size);
    }

    /**
     * Calculates total combinations using multiplication of value sizes.
     *
     * @param mapAttributesSizes Map of attribute → number of possible values
     * @return Total number of combinations
     */
    public int calculateTotalVariation(Map<String, Integer> mapAttributesSizes) {
        // An empty map yields 1, any zero-size attribute yields 0, and int overflow wraps
        // silently.
        return mapAttributesSizes.values().stream()
                .reduce(1, (total, value) -> total * value);
    }
}
