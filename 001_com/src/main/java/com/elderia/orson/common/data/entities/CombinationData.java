/*
 * A versioned record under a CombinationDataSet. It holds a reference string, a Combination value
 * and a record count that defaults to 1. Each constructor that gets a parent also stamps a
 * version. The ones given a full CombinationDataSet copy its name, while the EntityReference form
 * leaves the name unset. initVersion is overridden to use the current time in milliseconds.
 * putUnique joins the parent's top id, the parent id, the name, the version id and the created
 * date before setting the unique key. clone returns a copy of the requested class with a prefixed
 * name and no id.
 */
package com.elderia.orson.common.data.entities;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.elderia.orson.common.data.dto.Combination;
import com.elderia.orson.common.data.dto.EntityReference;

import java.beans.Transient;
import java.lang.reflect.InvocationTargetException;
import java.util.Date;

import org.apache.commons.beanutils.BeanUtils;
import org.selnotia.baseutils.util.FormatUtils;

public class CombinationData extends SubChildEntity implements ParentChild<CombinationDataSet> {

    private String reference;
    private Combination combination;
    /**
     * An Integer, so a caller can set it to null. No range is enforced.
     */
    private Integer quantityOfRecords = 1;

    public CombinationData() {
    }

    public CombinationData(String name) {
        super(name);
    }

    public CombinationData(String id, String name) {
        super(id, name);
    }

    public CombinationData(String reference, Combination combination, EntityReference<CombinationDataSet> parent) {
        super(parent);
        this.reference = reference;
        this.combination = combination;
        initVersion();
    }

    public CombinationData(String reference, Combination combination, CombinationDataSet parent) {
        super(parent);
        this.reference = reference;
        this.combination = combination;
        // The parent must be non-null, because its name is read here.
        setName(parent.getName());
        initVersion();
    }

    public CombinationData(String reference, CombinationDataSet parent) {
        super(parent);
        this.reference = reference;
        setName(parent.getName());
        initVersion();
    }

    public CombinationData(CombinationDataSet parent) {
        super(parent);
        setName(parent.getName());
        initVersion();
    }

    public String getReference() {
        return reference;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public Combination getCombination() {
        return combination;
    }

    public void setCombination(Combination combination) {
        this.combination = combination;
    }

    public Integer getQuantityOfRecords() {
        return quantityOfRecords;
    }

    public void setQuantityOfRecords(Integer quantityOfRecords) {
        this.quantityOfRecords = quantityOfRecords;
    }

    @Override
    @JsonIgnore
    @Transient
    public void putUnique() {
        // Does not re-run initVersion, so the version stamped at construction is reused. It throws
        // NullPointerException without a parent.
        setUniqueName(FormatUtils.joinObjects(getParent().getTopId(), getParentId(), getName(), getVersionId(), getCreatedDate()));
        initUniqueKey();
    }

    @Override
    public void initVersion() {
        // The version is the millisecond clock value as text: if getTime() returns 1234, the
        // version id is "1234". Two instances created in the same millisecond get equal version
        // ids.
        setVersionId(String.valueOf((new Date()).getTime()));
    }

    @Override
    @JsonIgnore
    @Transient
    public Class<CombinationDataSet> getParentClass() {
        return CombinationDataSet.class;
    }

    @Override
    @JsonIgnore
    @Transient
    public ParentChild<CombinationDataSet> getParentChild() {
        return this;
    }

    @JsonIgnore
    @Transient
    @Override
    public Entity clone(String prefix, Class<? extends Entity> cls)
            throws InvocationTargetException, IllegalAccessException, InstantiationException {
        // Throws ClassCastException unless cls is CombinationData or a subclass of it.
        CombinationData newEntity = (CombinationData) cls.newInstance();
        BeanUtils.copyProperties(newEntity, this);
        // The prefix is placed before the source name: prefix "copy_" with name "Set1" gives
        // "copy_Set1".
        newEntity.setName(prefix + this.name);
        newEntity.setId(null);
        return newEntity;
    }
}
