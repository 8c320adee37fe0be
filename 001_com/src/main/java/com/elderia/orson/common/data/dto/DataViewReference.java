/*
 * Points at a DataView together with a dataset id, a version string and primary and exclusive
 * flags. Every constructor sets all four fields. primary and exclusive start as Boolean.FALSE
 * unless a protected constructor passes primary. datasetId and dataSetNameVersion stay null unless
 * given.
 */
package com.elderia.orson.common.data.dto;

import com.elderia.orson.common.data.entities.DataView;
import com.elderia.orson.common.data.entities.Entity;

public class DataViewReference<E extends Entity> extends EntityReference<DataView<E>> {

    private Boolean primary;
    private String datasetId;
    private Boolean exclusive;
    private String dataSetNameVersion;


    public DataViewReference() {
        this.primary = Boolean.FALSE;
        this.exclusive = Boolean.FALSE;
        this.datasetId = null;
        this.dataSetNameVersion = null;
    }

    public DataViewReference(final DataView<E> entity) {
        super(entity);
        this.primary = Boolean.FALSE;
        this.exclusive = Boolean.FALSE;
        this.datasetId = null;
        this.dataSetNameVersion = null;
    }

    public DataViewReference(final DataView<E> entity, final String datasetId) {
        super(entity);
        this.primary = Boolean.FALSE;
        this.exclusive = Boolean.FALSE;
        this.datasetId = datasetId;
        this.dataSetNameVersion = null;
    }

    /**
     * Protected, so only subclasses and this package can build a reference with a chosen primary
     * flag.
     */
    protected DataViewReference(final DataView<E> entity, final Boolean primary) {
        super(entity);
        this.primary = primary;
        this.exclusive = Boolean.FALSE;
        this.datasetId = null;
        this.dataSetNameVersion = null;
    }

    protected DataViewReference(final DataView<E> entity, final String datasetId, final Boolean primary) {
        super(entity);
        this.primary = primary;
        this.exclusive = Boolean.FALSE;
        this.datasetId = datasetId;
        this.dataSetNameVersion = null;
    }

    /**
     * Returns the same field as getPrimary. Both can return null after setPrimary(null), and
     * unboxing that into a boolean throws NullPointerException.
     */
    public Boolean isPrimary() {
        return this.primary;
    }

    public Boolean getPrimary() {
        return primary;
    }

    public void setPrimary(Boolean primary) {
        this.primary = primary;
    }

    public String getDatasetId() {
        return datasetId;
    }

    public void setDatasetId(String datasetId) {
        this.datasetId = datasetId;
    }

    public Boolean getExclusive() {
        return exclusive;
    }

    /**
     * Outside this setter, exclusive is only ever set to FALSE, by the constructors.
     */
    public void setExclusive(Boolean exclusive) {
        this.exclusive = exclusive;
    }

    public String getDataSetNameVersion() {
        return dataSetNameVersion;
    }

    public void setDataSetNameVersion(String dataSetNameVersion) {
        this.dataSetNameVersion = dataSetNameVersion;
    }

}
