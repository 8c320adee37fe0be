/*
 * Defines a project-level view over a source entity, either a data block or another data view,
 * filtered by an ordered set of source criteria. sourceType starts as DATABLOCK, and setSource
 * re-derives it from the exact class of the referenced object. Whichever of setSource and
 * setSourceType runs last decides the type, and putSource leaves it unchanged.
 */
package com.elderia.orson.common.data.entities;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.elderia.orson.common.data.dto.EntityReference;
import com.elderia.orson.common.data.dto.EntitySchemaReference;
import com.elderia.orson.common.data.dto.rule.SourceCriteria;
import com.elderia.orson.common.data.enums.DataViewType;

import java.beans.Transient;
import java.util.LinkedHashSet;

public class DataView<E extends Entity> extends SchemaEntity<Project> implements ProjectChild {

    private static final long serialVersionUID = -5198319488387320875L;

    protected DataViewType sourceType = DataViewType.DATABLOCK;

    private EntitySchemaReference<E> source;
    private LinkedHashSet<SourceCriteria> criteria = new LinkedHashSet<>();
    /**
     * Left null until set; no method in this class reads it.
     */
    private Boolean defaultToLatestVersion;

    public DataView() {
    }

    public DataView(String name) {
        super(name);
    }

    public DataView(String id, String name) {
        super(id, name);
    }

    public DataView(String id, String name, EntityReference<Project> parent) {
        super(id, name, parent);
    }

    public DataView(EntityReference<Project> parent) {
        super(parent);
    }

    public DataView(Project parent) {
        super(parent);
    }

    public EntitySchemaReference<E> getSource() {
        return source;
    }

    public void setSource(EntitySchemaReference<E> source) {
        this.source = source;
        // Keeps sourceType in step with the new reference; a null reference leaves the type as it
        // was.
        assignSourceType(source);
    }

    private void assignSourceType(EntityReference<E> source) {

        // A source of any other class, including a subclass of DataBlock or DataView, leaves
        // sourceType unchanged.
        if (source != null) {
            if(verifySource(source,DataBlock.class)){
                sourceType = DataViewType.DATABLOCK;
            }
            else if(verifySource(source,DataView.class)){
                sourceType = DataViewType.DATAVIEW;
            }
        }

    }

    /**
     * Compares canonical names rather than using assignability, so only the exact class matches.
     */
    private boolean verifySource(EntityReference<E> source, Class<?> classType){
        return source.getObjectClass().getCanonicalName().equals(classType.getCanonicalName());
    }

    /**
     * Wraps the object in a new reference without calling assignSourceType, so sourceType keeps
     * its previous value.
     */
    @JsonIgnore @Transient
    public void putSource(E sourceObject) {
        source = new EntitySchemaReference<>(sourceObject);
    }

    public DataViewType getSourceType() {
        return sourceType;
    }

    public void setSourceType(DataViewType sourceType) {
        this.sourceType = sourceType;
    }

    public LinkedHashSet<SourceCriteria> getCriteria() {
        return criteria;
    }

    public void setCriteria(LinkedHashSet<SourceCriteria> criteria) {
        this.criteria = criteria;
    }

    public Boolean getDefaultToLatestVersion() {
        return defaultToLatestVersion;
    }

    public void setDefaultToLatestVersion(Boolean defaultToLatestVersion) {
        this.defaultToLatestVersion = defaultToLatestVersion;
    }

    @Override
    @JsonIgnore @Transient
    public ProjectChild getParentChild() {
        return this;
    }

}
