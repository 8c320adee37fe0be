/*
 * Builds an API view of a DeterminingDataSet. It copies the set's lock state and turns each entry
 * of its determining set into a map of id, name, version, type and data type.
 */
package com.elderia.orson.common.data.dto.api;

import com.elderia.orson.common.data.entities.DeterminingDataSet;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.selnotia.baseutils.dto.BeanMap;

public class CoverageSetEntityDTO extends APIEntityDTO<DeterminingDataSet> {

    private Boolean coverageLocked = Boolean.FALSE;
    private String lockedBy = "";
    private Date lockedDate = null;
    private List<BeanMap> determiningAttributes = new ArrayList<>();

    public CoverageSetEntityDTO(DeterminingDataSet entity) {
        super(entity);

        // These assignments overwrite the field defaults with the entity's values, including null
        // when the entity returns null.
        this.coverageLocked = entity.getCoverageLocked();
        this.lockedBy = entity.getLockedBy();
        this.lockedDate = entity.getLockedDate();
        // List entries follow the iteration order of the determining set.
        entity.getDeterminingSet().forEach(ref -> {
            // Each map is an anonymous BeanMap subclass filled in an instance initializer, so its
            // runtime class is not BeanMap itself.
            determiningAttributes.add(new BeanMap<Object>() {{
                put("id", ref.getId());
                put("name", ref.getName());
                put("version", ref.getVersion());
                put("type", ref.getType());
                put("dataType", ref.getDataType());
            }});
        });

    }

    public Boolean getCoverageLocked() {
        return coverageLocked;
    }

    public void setCoverageLocked(Boolean coverageLocked) {
        this.coverageLocked = coverageLocked;
    }

    public String getLockedBy() {
        return lockedBy;
    }

    public void setLockedBy(String lockedBy) {
        this.lockedBy = lockedBy;
    }

    public Date getLockedDate() {
        return lockedDate;
    }

    public void setLockedDate(Date lockedDate) {
        this.lockedDate = lockedDate;
    }

    public List<BeanMap> getDeterminingAttributes() {
        return determiningAttributes;
    }

    public void setDeterminingAttributes(List<BeanMap> determiningAttributes) {
        this.determiningAttributes = determiningAttributes;
    }
}
