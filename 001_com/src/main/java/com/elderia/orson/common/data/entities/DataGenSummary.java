/*
 * Records one run of a data generation: the ordered scenario steps, the data block produced for
 * each step, start and end times, and size counters. A summary is tied to its DataGeneration
 * either through init(DataGeneration) or through a parent reference passed to a constructor.
 * init(DataGenSummary) and rebase both copy every bean property from another summary. Both then
 * drop any generated block whose key is not the id of a step in the copied sequence. init also
 * resets timing and counters so the copy starts as a fresh run, while rebase keeps them.
 */
package com.elderia.orson.common.data.entities;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.elderia.orson.common.data.dto.DataBlockReference;
import com.elderia.orson.common.data.dto.EntityReference;
import com.elderia.orson.common.data.dto.PrimarySourceReference;

import java.beans.Transient;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.beanutils.BeanUtils;
import org.selnotia.baseutils.dto.BeanMap;
import org.selnotia.baseutils.util.FormatUtils;
import org.selnotia.baseutils.util.InternalLogger;

/**
 * Summary of a data generation task.
 */
public class DataGenSummary extends SubChildEntity implements DataGenerationChild{

    /**
     * Ordered steps of the run; their ids are the only keys kept in generatedDataBlocks when a
     * summary is copied with init or rebase.
     */
    private List<ScenarioStep> sequence = new ArrayList<>();
    private PrimarySourceReference primary;
    /**
     * The copy methods compare these keys with step ids, so entries under any other key are
     * dropped when the copied sequence is non-empty.
     */
    private BeanMap<DataBlockReference> generatedDataBlocks = new BeanMap<>();
    /**
     * Epoch milliseconds from Date.getTime; endTime stays null until it is set, and init() clears
     * it back to null.
     */
    private Long startTime;
    private Long endTime;
    private Integer size;
    private Integer currentSize;
    private String testCaseName;

    public DataGenSummary() {
    }

    public DataGenSummary(String name) {
        super(name);
    }

    public DataGenSummary(String id, String name) {
        super(id, name);
    }

    public DataGenSummary(String id, String name, EntityReference<DataGeneration> parent) {
        super(id, name, parent);
    }

    public DataGenSummary(String name, EntityReference<DataGeneration> parent) {
        super(name, parent);
    }

    public DataGenSummary(EntityReference<DataGeneration> parent) {
        super(parent);
    }

    public DataGenSummary(DataGenSummary dataGenSummary) {
        rebase(dataGenSummary);
    }

    public DataGenSummary(DataGeneration dataGeneration){
        init(dataGeneration);
    }

    /**
     * Starts a fresh run on this object: clears endTime, stamps startTime with now, zeroes size
     * and currentSize and refreshes the version, leaving sequence, blocks and names as they are.
     */
    public void init(){
        endTime = null;
        startTime = new Date().getTime();
        size = 0;
        currentSize = 0;
        initVersion();
    }

    /**
     * Links the summary to a generation by taking its name and a reference to it as parent, then
     * stamps version and start time; size, currentSize and endTime are not touched, so after the
     * constructor they are still null.
     */
    public void init(DataGeneration dataGeneration){
        setName(dataGeneration.getName());
        setParent(new EntityReference<>(dataGeneration));
        initVersion();
        startTime = new Date().getTime();
    }

    public void init(DataGenSummary dataGenSummary){
        try {
            // copyProperties(dest, orig) writes the source's readable properties into this object,
            // so sequence and generatedDataBlocks now come from the source.
            BeanUtils.copyProperties(this, dataGenSummary);
            // Must run after the copy, otherwise the copied start time, end time and counters
            // would overwrite the reset.
            init();

            // With no steps the copied blocks are kept as they are. Example: steps with ids a and
            // b plus blocks under a and c leave only the block under a.
            if(this.sequence != null && !this.sequence.isEmpty()) {
                List<String> stepsId = getStepsId();
                BeanMap<DataBlockReference> generated = new BeanMap<>();
                for( String stepId : this.generatedDataBlocks.keySet() ){
                    if( stepsId.contains( stepId )){
                        generated.put( stepId, this.generatedDataBlocks.get(stepId));
                    }
                }
                setGeneratedDataBlocks(generated);
            }
        } catch (IllegalAccessException | InvocationTargetException e) {
            // Only a log line is written; the object keeps whatever was copied before the error,
            // and init() and the filter are skipped.
            InternalLogger.log(this. getClass(),"ERROR - DataGenSummary init failed.");
        }
    }

    /**
     * Same copy and step filter as init(DataGenSummary) but without the reset, so start time, end
     * time, size and currentSize keep the source's values; the copy constructor relies on this.
     */
    public void rebase(DataGenSummary dataGenSummary){
        try {

            BeanUtils.copyProperties(this, dataGenSummary);
            if(this.sequence != null && !this.sequence.isEmpty()) {
                List<String> stepsId = getStepsId();
                BeanMap<DataBlockReference> generated = new BeanMap<>();
                for( String stepId : this.generatedDataBlocks.keySet() ){
                    if( stepsId.contains( stepId )){
                        generated.put( stepId, this.generatedDataBlocks.get(stepId));
                    }
                }
                setGeneratedDataBlocks(generated);
            }

        } catch (IllegalAccessException | InvocationTargetException e) {
            InternalLogger.log(this. getClass(),"ERROR - DataGenSummary rebase failed.");
        }
    }

    public PrimarySourceReference getPrimary() {
        return primary;
    }

    public void setPrimary(PrimarySourceReference primary) {
        this.primary = primary;
    }

    public List<ScenarioStep> getSequence() {
        return sequence;
    }

    /**
     * A null argument becomes an empty list, so getStepsId and the copy methods can iterate
     * without a null check.
     */
    public void setSequence(List<ScenarioStep> sequence) {

        if(sequence == null){
            this.sequence = new ArrayList<>();
        }
        else {
            this.sequence = sequence;
        }
    }

    public BeanMap<DataBlockReference> getGeneratedDataBlocks() {
        return generatedDataBlocks;
    }

    /**
     * As with setSequence, null becomes an empty map so the key loop in the copy methods always
     * has a map to read.
     */
    public void setGeneratedDataBlocks(BeanMap<DataBlockReference> generatedDataBlocks) {

        if(generatedDataBlocks == null){
            this.generatedDataBlocks = new BeanMap<>();
        }
        else{
            this.generatedDataBlocks = generatedDataBlocks;
        }

    }

    /**
     * Stores a ready-made reference; the two overloads below build the reference from the block
     * plus either a content's id or a data set id.
     */
    @JsonIgnore @Transient
    public void putGeneratedDataBlock( String key, DataBlockReference generatedDataBlock ){
        this.generatedDataBlocks.put( key, generatedDataBlock );
    }

    @JsonIgnore @Transient
    public void putGeneratedDataBlock( String key, DataBlock dataBlock, DataContent dataContent ){
        this.generatedDataBlocks.put( key, new DataBlockReference(dataBlock,dataContent.getId()) );
    }

    @JsonIgnore @Transient
    public void putGeneratedDataBlock( String key, DataBlock dataBlock,String dataSetId ){
        this.generatedDataBlocks.put( key, new DataBlockReference(dataBlock,dataSetId) );
    }

    public Long getStartTime() {
        return startTime;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public Long getEndTime() {
        return endTime;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public Integer getSize() {
        return size;
    }

    public void setSize(Integer size) {
        this.size = size;
    }

    public Integer getCurrentSize() {
        return currentSize;
    }

    public void setCurrentSize(Integer currentSize) {
        this.currentSize = currentSize;
    }

    public String getTestCaseName() {
        return testCaseName;
    }

    public void setTestCaseName(String testCaseName) {
        this.testCaseName = testCaseName;
    }

    /**
     * Joins the parent's top id, the parent id, the name, the version id and internal version
     * joined with a dot, and the creation date into the unique name, then derives the unique key
     * from it; getParent() must be non-null here.
     */
    @Override
    @JsonIgnore @Transient
    public void putUnique() {
        setUniqueName(FormatUtils.joinObjects(getParent().getTopId(),
                getParentId(),
                getName(),
                FormatUtils.joinDotObjects(getVersionId(),getInternalVersion()),getCreatedDate()));
        initUniqueKey();
    }

    /**
     * Collects ids in sequence order with duplicates kept; the copy methods test each block key
     * with List.contains, one linear scan per key.
     */
    @JsonIgnore @Transient
    private List<String> getStepsId(){
        List<String> stepsId = new ArrayList<>();
        for( ScenarioStep step : this.sequence ){
            stepsId.add(step.getId());
        }
        return stepsId;
    }

    @Override
    @JsonIgnore @Transient
    public DataGenerationChild getParentChild() {
        return this;
    }
}
