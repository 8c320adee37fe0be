/*
 * A set of combination records under a DeterminingDataSet; the parent class comes from
 * CoverageChild. It keeps references to its CombinationData children and an insertion-ordered set
 * of key aliases. Building it from a DeterminingDataSet copies that set's name, stamps a version
 * and seeds the keys from each determining attribute's alias. putCombination and addKey append to
 * these collections. clone returns a copy with a prefixed name and no id.
 */
package com.elderia.orson.common.data.entities;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.elderia.orson.common.data.dto.DeterminingAttributeReference;
import com.elderia.orson.common.data.dto.EntityReference;

import java.beans.Transient;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import org.apache.commons.beanutils.BeanUtils;
import org.selnotia.baseutils.util.FormatUtils;

public class CombinationDataSet extends SubChildEntity implements CoverageChild {

    private List<EntityReference<CombinationData>> combinations = new ArrayList<>();
    /**
     * The LinkedHashSet keeps first-insertion order and drops repeats: adding aliases a, b, a
     * gives keys [a, b].
     */
    private LinkedHashSet<String> keys = new LinkedHashSet<>();

    public CombinationDataSet() {
    }

    public CombinationDataSet(String name) {
        super(name);
    }

    public CombinationDataSet(String id, String name) {
        super(id, name);
    }

    public CombinationDataSet(DeterminingDataSet determiningDataSet) {
        super(determiningDataSet);
        setName(determiningDataSet.getName());
        initVersion();
        // Key order follows the iteration order of the determining set.
        for (DeterminingAttributeReference<?> attributeRef : determiningDataSet.getDeterminingSet())
            keys.add(attributeRef.getAlias());
    }

    public List<EntityReference<CombinationData>> getCombinations() {
        return combinations;
    }

    public void setCombinations(List<EntityReference<CombinationData>> combinations) {
        this.combinations = combinations;
    }

    public LinkedHashSet<String> getKeys() {
        return keys;
    }

    public void setKeys(LinkedHashSet<String> keys) {
        this.keys = keys;
    }

    @JsonIgnore
    @Transient
    public void addKey(String key) {
        keys.add(key);
    }

    @JsonIgnore
    @Transient
    public void putCombination(CombinationData combination) {
        // Each call appends a new reference, even when that combination is already listed, because
        // the list allows duplicates.
        combinations.add(new EntityReference<>(combination));
    }

    @Override
    @JsonIgnore
    @Transient
    public void putUnique() {
        // Uses the same parts as CombinationData.putUnique: top id, parent id, name, version id
        // and created date. It throws NullPointerException without a parent.
        setUniqueName(FormatUtils.joinObjects(getParent().getTopId(), getParentId(), getName(), getVersionId(), getCreatedDate()));
        initUniqueKey();
    }

    @Override
    @JsonIgnore
    @Transient
    public CoverageChild getParentChild() {
        return this;
    }

    @JsonIgnore
    @Transient
    @Override
    public Entity clone(String prefix, Class<? extends Entity> cls)
            throws InvocationTargetException, IllegalAccessException, InstantiationException {
        // Throws ClassCastException unless cls is CombinationDataSet or a subclass of it.
        CombinationDataSet newEntity = (CombinationDataSet) cls.newInstance();
        BeanUtils.copyProperties(newEntity, this);
        newEntity.setName(prefix + this.name);
        newEntity.setId(null);
        return newEntity;
    }
}
