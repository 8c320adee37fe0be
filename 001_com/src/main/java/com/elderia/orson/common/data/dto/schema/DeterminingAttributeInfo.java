/*
 * Holds a determining attribute's name together with its valuesPriority and criteria string maps,
 * as plain Serializable data.
 */
package com.elderia.orson.common.data.dto.schema;

import java.io.Serializable;
import java.util.Map;

public class DeterminingAttributeInfo implements Serializable {

    private String name;
    private Map<String, String> valuesPriority;
    private Map<String, String> criteria;

    public DeterminingAttributeInfo() {
    }

    /**
     * The maps are stored as passed, not copied; name and valuesPriority can be set only here,
     * while criteria also has a setter.
     */
    public DeterminingAttributeInfo(String name, Map<String, String> valuesPriority, Map<String, String> criteria) {
        this.name = name;
        this.valuesPriority = valuesPriority;
        this.criteria = criteria;
    }

    public String getName() {
        return this.name;
    }

    public Map<String, String> getValuesPriority() {
        return this.valuesPriority;
    }

    public Map<String, String> getCriteria() {
        return this.criteria;
    }

    public void setCriteria(Map<String, String> criteria) {
        this.criteria = criteria;
    }
}
