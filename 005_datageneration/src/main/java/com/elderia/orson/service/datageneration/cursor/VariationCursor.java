/*
 * Identifies one variation by id and index, optionally with a display name, and links it to a data
 * generation. The link has two parts: an EntityReference to the generation and the generation's
 * primary source reference. The constructors that take a DataGeneration entity, and put(), derive
 * both parts from that entity together. The four-argument reference constructor accepts the two
 * parts already built.
 */
package com.elderia.orson.service.datageneration.cursor;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.elderia.orson.common.data.dto.EntityReference;
import com.elderia.orson.common.data.dto.PrimarySourceReference;
import com.elderia.orson.common.data.entities.DataGeneration;

import java.beans.Transient;

import org.selnotia.baseutils.dto.DTO;

public class VariationCursor extends DTO {

    private String variationId;
    private Integer index;
    private String variationName;
    private EntityReference<DataGeneration> dataGeneration;
    private PrimarySourceReference primary;

    public VariationCursor() {
    }

    /**
     * Leaves dataGeneration, primary and variationName null.
     */
    public VariationCursor(String variationId, Integer index) {
        this.variationId = variationId;
        this.index = index;
    }

    /**
     * Requires a non-null generation, because both the reference and the primary source are read
     * from it here.
     */
    public VariationCursor(String variationId, Integer index, DataGeneration dataGeneration) {
        this.variationId = variationId;
        this.index = index;
        this.dataGeneration = new EntityReference<>(dataGeneration);
        this.primary = dataGeneration.getPrimary();
    }

    public VariationCursor(String variationId, Integer index, String variationName, DataGeneration dataGeneration) {
        this.variationId = variationId;
        this.index = index;
        this.variationName = variationName;
        this.dataGeneration = new EntityReference<>(dataGeneration);
        this.primary = dataGeneration.getPrimary();
    }

    /**
     * Stores the reference and primary as given; nothing checks that they describe the same
     * generation.
     */
    public VariationCursor(
        String variationId,
        Integer index,
        EntityReference<DataGeneration> dataGeneration,
        PrimarySourceReference primary) {
        this.variationId = variationId;
        this.index = index;
        this.dataGeneration = dataGeneration;
        this.primary = primary;
    }

    public String getVariationId() {
        return variationId;
    }

    public void setVariationId(String variationId) {
        this.variationId = variationId;
    }

    public Integer getIndex() {
        return index;
    }

    public void setIndex(Integer index) {
        this.index = index;
    }

    public String getVariationName() {
        return variationName;
    }

    public void setVariationName(String variationName) {
        this.variationName = variationName;
    }

    public EntityReference<DataGeneration> getDataGeneration() {
        return dataGeneration;
    }

    public void setDataGeneration(EntityReference<DataGeneration> dataGeneration) {
        this.dataGeneration = dataGeneration;
    }

    public PrimarySourceReference getPrimary() {
        return primary;
    }

    public void setPrimary(PrimarySourceReference primary) {
        this.primary = primary;
    }

    /**
     * Replaces the reference and the primary source together, so the two stay consistent. The
     * annotations keep this method out of bean and JSON property handling.
     */
    @Transient
    @JsonIgnore
    public void put(DataGeneration dataGeneration) {
        this.dataGeneration = new EntityReference<>(dataGeneration);
        this.primary = dataGeneration.getPrimary();
    }
}
