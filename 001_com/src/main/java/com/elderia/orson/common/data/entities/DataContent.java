/*
 * A content entity whose parent is a DataBlock. It records where the content came from (origin
 * type plus origin reference) and where it is stored. Building it from a DataBlock and calling
 * putDataBlock both take the same steps: make the block the parent, copy the block's full version
 * as the version id, copy its name, then call putUnique. The unique key is overridden to put the
 * parent's top id and id in front of the unique name.
 */
package com.elderia.orson.common.data.entities;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.elderia.orson.common.data.dto.EntityReference;
import com.elderia.orson.common.data.enums.OriginType;

import java.beans.Transient;

import org.selnotia.baseutils.util.FormatUtils;

public class DataContent extends ChildEntity implements ParentChild<DataBlock> {

    private OriginType originType = OriginType.User;
    private EntityReference<? extends Entity> origin;
    private EntityReference<? extends Entity> store;

    public DataContent() {
    }

    public DataContent(String name) {
        super(name);
    }

    public DataContent(String id, String name) {
        super(id, name);
    }

    public DataContent(String id, String name, EntityReference<DataBlock> parent) {
        super(id, name, parent);
    }

    public DataContent(EntityReference<DataBlock> parent) {
        super(parent);
        // The name comes from the reference, so a null parent throws NullPointerException.
        this.name = parent.getName();
    }

    /**
     * The source becomes the origin reference; no name is set here.
     */
    public <E extends Entity> DataContent(EntityReference<DataBlock> parent, EntityReference<E> source) {
        super(parent);
        setOrigin(source);
    }

    public DataContent(DataBlock parent) {
        super(parent);
        // The version and name are set before putUnique runs, because putUnique builds the unique
        // name from them after its own initVersion call.
        this.setVersionId(parent.fullVersion());
        this.setName(parent.getName());
        this.putUnique();
    }

    public OriginType getOriginType() {
        return originType;
    }

    public void setOriginType(OriginType originType) {
        this.originType = originType;
    }

    public EntityReference<? extends Entity> getOrigin() {
        return origin;
    }

    public void setOrigin(EntityReference<? extends Entity> origin) {
        this.origin = origin;
    }

    public EntityReference<? extends Entity> getStore() {
        return store;
    }

    public void setStore(EntityReference<? extends Entity> store) {
        this.store = store;
    }

    @JsonIgnore
    @Transient
    public <E extends Entity> void putOrigin(E origin) {
        this.setOrigin(new EntityReference<>(origin));
    }

    @JsonIgnore
    @Transient
    public <E extends Entity> void putStore(E store) {
        this.setStore(new EntityReference<>(store));
    }

    @JsonIgnore
    @Transient
    public void putDataBlock(DataBlock dataBlock) {
        // The parent must be set first, because putUnique and initUniqueKey read getParent().
        this.setParent(new EntityReference<>(dataBlock));
        this.setVersionId(dataBlock.fullVersion());
        this.setName(dataBlock.getName());
        this.putUnique();
    }

    @Override
    public void initUniqueKey() {
        // ChildEntity's key uses only the parent id and the unique name; this key adds the parent
        // reference's top id in front. It throws NullPointerException when no parent is set.
        this.setUniqueKey(FormatUtils.joinObjects(getParent().getTopId(), getParent().getId(), getUniqueName()));
    }

    @Override
    @JsonIgnore
    @Transient
    public Class<DataBlock> getParentClass() {
        return DataBlock.class;
    }

    @Override
    @JsonIgnore
    @Transient
    public ParentChild<DataBlock> getParentChild() {
        return this;
    }
}
