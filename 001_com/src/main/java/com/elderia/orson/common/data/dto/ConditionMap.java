/*
 * Gives a BeanMap of Condition values a name. The map-taking constructors accept maps of any
 * Condition subtype and hand them to BeanMap; the name stays null unless one is given.
 */
package com.elderia.orson.common.data.dto;

import com.elderia.orson.common.data.dto.rule.Condition;

import java.util.LinkedHashMap;

import org.selnotia.baseutils.dto.BeanMap;

public class ConditionMap extends BeanMap<Condition> {

    private String name;

    public ConditionMap() {}

    public ConditionMap(String name) {
        this.name = name;
    }

    public <AV extends Condition> ConditionMap(LinkedHashMap<String, AV> map) {
        super(map);
    }

    public <AV extends Condition> ConditionMap(LinkedHashMap<String, AV> map, String name) {
        super(map);
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
