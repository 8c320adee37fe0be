/*
 * Points at one attribute of a DataView, optionally tied to a parent reference to a
 * DataGeneration. Each constructor hands its view, id, attribute or existing reference unchanged
 * to the matching EntityAttributeReference constructor. The overloads ending in an EntityReference
 * argument also store it as the parent. The others leave parent null until setParent is called.
 */
package com.elderia.orson.common.data.dto;

import com.elderia.orson.common.data.entities.DataGeneration;
import com.elderia.orson.common.data.entities.DataView;

public class DataViewAttributeReference<T> extends EntityAttributeReference<DataView, T> {

	private EntityReference<DataGeneration> parent;
	
    public DataViewAttributeReference() {
	}

    public DataViewAttributeReference(DataView entity, String topId) {
		super(entity, topId);
	}

    public DataViewAttributeReference(DataView entity) {
		super(entity);
	}

    public DataViewAttributeReference(DataView dataView, String alias, Attribute<T> attribute) {
        super(dataView, alias, attribute);
    }

    public DataViewAttributeReference(DataView dataView, Attribute<T> attribute) {
        super(dataView, attribute);
    }

    /**
     * parent is private to this class, so the source reference's parent is not carried over here.
     * The two-argument form keeps a parent.
     */
    public <R extends DataViewAttributeReference<T>> DataViewAttributeReference(R reference) {
        super(reference);
    }

    public <R extends EntityReference<DataView>> DataViewAttributeReference(R reference, Attribute<T> attribute) {
        super(reference, attribute);
    }

    public DataViewAttributeReference(DataView entity, String topId, EntityReference<DataGeneration> parent) {
		super(entity, topId);
		this.parent = parent;
	}

	public DataViewAttributeReference(DataView entity, EntityReference<DataGeneration> parent) {
		super(entity);
		this.parent = parent;
	}

    /**
     * The String goes to the same three-argument superclass constructor that the alias overload
     * uses.
     */
    public DataViewAttributeReference(DataView entity, String attributeId, Attribute<T> attribute, EntityReference<DataGeneration> parent) {
        super(entity,  attributeId, attribute);
        this.parent = parent;
    }

    public DataViewAttributeReference(DataView entity, Attribute<T> attribute, EntityReference<DataGeneration> parent) {
        super(entity,  attribute);
        this.parent = parent;
    }

    public <R extends DataViewAttributeReference<T>> DataViewAttributeReference(R reference, EntityReference<DataGeneration> parent) {
        super(reference);
        this.parent = parent;
    }

    public <R extends EntityReference<DataView>> DataViewAttributeReference(R reference, Attribute<T> attribute, EntityReference<DataGeneration> parent) {
        super(reference, attribute);
        this.parent = parent;
    }

    public EntityReference<DataGeneration> getParent() {
        return parent;
    }

    public void setParent(EntityReference<DataGeneration> parent) {
        this.parent = parent;
    }

}
