package com.elderia.orson.common.data.dto.api;

import com.elderia.orson.common.data.dto.rule.Condition;
import com.elderia.orson.common.data.entities.FilterRule;

import org.selnotia.baseutils.dto.BeanMap;

/**
 * Api DTO carrying filter rule info.
 */
public class FilterRuleDTO extends APIEntityDTO<FilterRule> {

    /**
     * The empty map is filled by the constructor; the default of 1 is always overwritten there.
     */
    private BeanMap conditions = new BeanMap<>();
    private Integer quantityOfRecords = 1;

    /**
     * Gets the conditions map, containing the attribute name and the condition values.
     *
     * @return the conditions map, containing the attribute name and the condition values.
     */
    public BeanMap getConditions() {
        return conditions;
    }

    /**
     * Sets the conditions map, containing the attribute name and the condition values.
     *
     * @param conditions the conditions map, containing the attribute name and the condition values.
     */
    public void setConditions(BeanMap conditions) {
        this.conditions = conditions;
    }

    /**
     * Gets the quantity of records in the result set.
     *
     * @return the quantity of records in the result set.
     */
    public Integer getQuantityOfRecords() {
        return quantityOfRecords;
    }

    /**
     * Sets the quantity of records in the result set.
     *
     * @param quantityOfRecords the quantity of records in the result set.
     */
    public void setQuantityOfRecords(Integer quantityOfRecords) {
        this.quantityOfRecords = quantityOfRecords;
    }

    /**
     * Constructor from the API entity.
     *
     * @param rule the FilterRule entity.
     */
    public FilterRuleDTO(FilterRule rule) {
        super(rule);
        // Each Condition is reduced to its value list only; its operator and data type are not
        // carried into the DTO. Every entry must be a Condition, otherwise the cast throws
        // ClassCastException.
        for (String key : rule.getConditions().keySet()) {
            this.conditions.put(key, rule.getConditions().get(key).getValues());
        }
        // This replaces the default of 1 with the rule's value, even when that value is null.
        this.quantityOfRecords = rule.getQuantityOfRecords();
    }
}
