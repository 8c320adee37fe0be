package com.elderia.orson.common.data.dto.api;

import com.elderia.orson.common.data.entities.DeterminingAttribute;
import com.elderia.orson.common.data.enums.DataType;
import com.elderia.orson.common.data.enums.DeterminingType;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;

/**
 * Extends the base entity DTO, providing data specific to determining attributes.
 */
public class DeterminingAttributeEntityDTO extends APIEntityDTO<DeterminingAttribute> {
    /**
     * Determining type (List or Priority).
     */
    private DeterminingType type;
    /**
     * Datatype of of the attribute.
     */
    private DataType dataType;
    /**
     * Collection of values that form the determining attributes list. Only used for determining attributes of type value list.
     */
    private LinkedHashSet values;
    /**
     * Map of criteria VariableName/SourceOperator defining the context for a value in a specific mapping. The key corresponds to variable name, the value corresponds to source operator. Only used for determining attributes of type priority.
     */
    private LinkedHashMap<String, String> criteria;
    /**
     * Mapping values to their priority. The key corresponds to the value, the priority corresponds to the priority. Only used for determining attributes of type priority.
     */
    private LinkedHashMap<String, String> valuesPriority;

    /**
     * Creates a determining attribute data transfer object based on the entity representation.
     *
     * @param entity The entity.
     */
    public DeterminingAttributeEntityDTO(DeterminingAttribute entity) {
        // The DTO keeps the entity's type, data type and all three collections whatever the type
        // is, so values, criteria and valuesPriority are passed through even when the type leaves
        // them unused.
        super(entity);
        // The collections are assigned as the entity getters return them; this constructor makes
        // no copy of its own.
        this.values = entity.getValues();
        this.dataType = entity.getDataType();
        this.type = entity.getType();
        this.criteria = entity.getCriteria();
        this.valuesPriority = entity.getValuesPriority();
    }

    /**
     * Gets the determining type (List or Priority).
     *
     * @return the determining type (List or Priority).
     */
    public DeterminingType getType() {
        return type;
    }

    /**
     * Sets the determining type (List or Priority).
     *
     * @param type the determining type (List or Priority).
     */
    public void setType(DeterminingType type) {
        // No setter checks that the type matches which collections are filled.
        this.type = type;
    }

    /**
     * Gets the Datatype of of the attribute.
     *
     * @return Datatype of of the attribute.
     */
    public DataType getDataType() {
        return dataType;
    }

    /**
     * Sets the Datatype of of the attribute.
     *
     * @param dataType Datatype of of the attribute.
     */
    public void setDataType(DataType dataType) {
        this.dataType = dataType;
    }

    /**
     * Gets the values that form the determining attributes list.
     * Only used for determining attributes of type value list.
     *
     * @return the values that form the determining attributes list.
     * Only used for determining attributes of type value list.
     */
    public LinkedHashSet getValues() {
        // The set is a raw type, so its element type is not checked at compile time; LinkedHashSet
        // keeps the values in insertion order.
        return values;
    }

    /**
     * Sets the values that form the determining attributes list.
     * Only used for determining attributes of type value list.
     *
     * @param values the values that form the determining attributes list.
     */
    public void setValues(LinkedHashSet values) {
        this.values = values;
    }

    /**
     * Gets the Map of criteria Variable name/SourceOperator defining the context for a value in a specific mapping.
     *
     * @return linked map in which the key corresponds to variable name, the value corresponds to source operator.
     * Only used for determining attributes of type priority.
     */
    public LinkedHashMap<String, String> getCriteria() {
        // Keys are variable names and values are source operators, kept in insertion order by
        // LinkedHashMap.
        return criteria;
    }

    /**
     * Sets the Map of criteria Variable name/SourceOperator defining the context for a value in a specific mapping.
     *
     * @param criteria linked map in which the key corresponds to variable name, the value corresponds to source operator.
     *                 Only used for determining attributes of type priority.
     */
    public void setCriteria(LinkedHashMap<String, String> criteria) {
        this.criteria = criteria;
    }

    /**
     * Gets the mapping values to their priority.
     *
     * @return linked a map in which the key corresponds to the value, the priority corresponds to the priority.
     * Only used for determining attributes of type priority.
     */
    public LinkedHashMap<String, String> getValuesPriority() {
        // Priorities are held as strings and never parsed here, so any ordering by priority is
        // left to the caller.
        return valuesPriority;
    }

    /**
     * Sets the mapping values to their priority.
     *
     * @param valuesPriority linked a map in which the key corresponds to the value, the priority corresponds to the priority.
     *                       Only used for determining attributes of type priority.
     */
    public void setValuesPriority(LinkedHashMap<String, String> valuesPriority) {
        this.valuesPriority = valuesPriority;
    }
}
