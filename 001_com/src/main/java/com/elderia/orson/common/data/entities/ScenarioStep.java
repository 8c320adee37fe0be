/*
 * One step of a scenario: an action reference and a data block reference, with a name, an optional
 * position index and an occurrence count. isActive reports whether the step has a valid action.
 */
package com.elderia.orson.common.data.entities;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.elderia.orson.common.data.dto.DataBlockReference;
import com.elderia.orson.common.data.dto.EntityReference;
import com.elderia.orson.common.data.dto.NumberReference;

import java.beans.Transient;
import java.util.UUID;

import org.selnotia.baseutils.dto.BaseDTO;

public class ScenarioStep extends BaseDTO {

    /**
     * Each instance gets a new random UUID as its id when it is built. setId can overwrite it, for
     * example with an id that was stored earlier.
     */
    private String id = UUID.randomUUID().toString();
    private String name;
    private Integer index;
    /**
     * Defaults to one occurrence.
     */
    private NumberReference occurrence = new NumberReference<>(1);
    private EntityReference<Action> action;
    private DataBlockReference dataBlock;


    public ScenarioStep() {
    }


    public ScenarioStep(String name) {
        this.name = name;
    }


    public ScenarioStep(Integer index, String name) {
        this.index = index;
        this.name = name;
    }


    /**
     * Wraps the given action and data block in new reference objects. Name and index stay null,
     * and the id is still random.
     */
    public ScenarioStep(Action action, DataBlock dataBlock) {
        this.action = new EntityReference<>(action);
        this.dataBlock = new DataBlockReference(dataBlock);
    }


    public String getId() {
        return id;
    }


    public void setId(String id) {
        this.id = id;
    }


    public String getName() {
        return name;
    }


    public void setName(String name) {
        this.name = name;
    }


    public Integer getIndex() {
        return index;
    }


    public void setIndex(Integer index) {
        this.index = index;
    }


    public NumberReference getOccurrence() {
        return occurrence;
    }


    public void setOccurrence(NumberReference occurrence) {
        this.occurrence = occurrence;
    }


    public EntityReference<Action> getAction() {
        return action;
    }


    public void setAction(EntityReference<Action> action) {
        this.action = action;
    }


    public DataBlockReference getDataBlock() {
        return dataBlock;
    }


    public void setDataBlock(DataBlockReference dataBlock) {
        this.dataBlock = dataBlock;
    }

    @JsonIgnore
    @Transient
    public Boolean isActive(){
        // True only when an action reference is set and that reference reports itself valid; a
        // null action gives false, not an exception.
        return action != null && action.isValid();
    }

}
