/*
 * Extends a run summary with the working state of a generation: test case variations, progress
 * counters, views and step targets kept out of JSON, and record locks per data view. Locked
 * records move through two maps. cacheLockedRecords moves the persisted lockedRecordsMap into
 * lockedCache and empties it. addLockedCacheRecordId and getLockedRecords then work on the cache,
 * and flushLockedRecordsCache writes the cache back as a new lockedRecordsMap. The init methods
 * reset variations but leave the lock state alone.
 */
package com.elderia.orson.common.data.entities;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.beans.Transient;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.selnotia.baseutils.dto.BeanMap;

public class DataGenerationInfo extends DataGenSummary {

    private static final long serialVersionUID = -2769528848694787694L;

    /**
     * Test case names; extractDataGenSummary(index) reads one by position to name a summary.
     */
    private List<String> variations = new ArrayList<>();
    private List<String> lockedDataList = new ArrayList<>();
    private Set<String> lockedDataViews = new LinkedHashSet<>();
    /**
     * Persisted map from data view id to the set of locked record ids; the setter accepts null,
     * which cacheLockedRecords checks for.
     */
    private BeanMap<LinkedHashSet> lockedRecordsMap = new BeanMap<>();
    private BeanMap<LinkedHashSet> lockedCache = new BeanMap<>();
    private List<DataView> dataViews = new ArrayList<>();
    private List<StepTarget> stepTargets = new ArrayList<>();
    private long progress = 0L;
    private long total = 0L;
    private long generated = 0L;

    public DataGenerationInfo() {
    }

    public DataGenerationInfo(String name) {
        super(name);
    }

    public DataGenerationInfo(String id, String name) {
        super(id, name);
    }

    public DataGenerationInfo(DataGeneration dataGeneration){
        super(dataGeneration);
        variations.clear();
    }

    /**
     * The superclass constructor copies through rebase before this class's field initializers run,
     * so the copied values of this class's own fields are then replaced by the initial empty
     * collections and zeros; only inherited fields keep the source's values.
     */
    public DataGenerationInfo(DataGenerationInfo dataGenerationInfo){
        super(dataGenerationInfo);
        variations.clear();
    }

    public List<String> getVariations() {
        return variations;
    }

    public void setVariations(List<String> variations) {
        this.variations = variations;
    }

    // using this method has no effect
    @Deprecated
    public void setLockedDataList(List<String> lockedDataList) {
    }

    @Deprecated
    public List<String> getLockedDataList() {
        return this.lockedDataList;
    }

    public BeanMap<LinkedHashSet> getLockedRecordsMap() {
        return lockedRecordsMap;
    }

    public void setLockedRecordsMap(BeanMap<LinkedHashSet> lockedRecordsMap) {
        this.lockedRecordsMap = lockedRecordsMap;
    }

    @JsonIgnore @Transient
    public void addVariation(String variation){
        variations.add(variation);
    }

    @JsonIgnore @Transient
    public String readVariation(Integer index){
        return variations.get(index);
    }

    /**
     * Goes through DataGenSummary's copy constructor, so the result holds only summary properties,
     * with generated blocks filtered by step id.
     */
    public DataGenSummary extractDataGenSummary(){
        return new DataGenSummary( this );
    }

    /**
     * An index outside 0 to size-1 throws IndexOutOfBoundsException, and a null index throws
     * NullPointerException on unboxing.
     */
    public DataGenSummary extractDataGenSummary(Integer index){
        DataGenSummary summary = new DataGenSummary( this );
        summary.setTestCaseName(readVariation(index));
        return summary;
    }

    /**
     * DataGenSummary.init(DataGenSummary) calls init(), so this override also runs during that
     * copy and clears variations there.
     */
    @Override
    public void init(){
        super.init();
        variations.clear();
        // do not adjust the locked data lists
    }

    /**
     * variations are already cleared once by the overridden init() inside the copy; progress is
     * reset here, but total, generated and the lock maps keep the copied values.
     */
    public void init(DataGenerationInfo dataGenSummary){
        super.init(dataGenSummary);
        variations.clear();
        progress = 0L;
    }

    @JsonIgnore @Transient
    public void addLockedDataView( String id ){
        lockedDataViews.add(id);
    }

    public boolean isViewLocked( String id ){
        return lockedDataViews.contains(id);
    }

    /**
     * Call before adding or reading cached records and before flushLockedRecordsCache; otherwise
     * the flush replaces lockedRecordsMap without the persisted entries.
     */
    @JsonIgnore @Transient
    public void cacheLockedRecords(){
        if( this.lockedRecordsMap != null ){
            lockedCache.putAll(this.lockedRecordsMap);
            lockedRecordsMap.clear();
        }
    }

    /**
     * Creates the set for a view on first use and stores it back; a repeated record id is absorbed
     * by the set and insertion order is kept.
     */
    @JsonIgnore @Transient
    public void addLockedCacheRecordId( String dataViewId, String recordId ){
        LinkedHashSet set = lockedCache.getOrDefault( dataViewId, new LinkedHashSet() );
        set.add(recordId);
        lockedCache.put(dataViewId,set);
    }

    /**
     * Returns a new list, so changing it leaves the cache alone; an unknown view id gives an empty
     * list.
     */
    @JsonIgnore @Transient
    public List<String> getLockedRecords( String dataViewId ){
        LinkedHashSet<String> set = lockedCache.getOrDefault( dataViewId, new LinkedHashSet() );
        return set.stream().collect(Collectors.toList());

    }

    /**
     * Builds a fresh map holding every cached entry; lockedCache itself is not cleared, and
     * holders of the previous map object do not see the new entries.
     */
    @JsonIgnore @Transient
    public void flushLockedRecordsCache(){
        lockedRecordsMap = new BeanMap<>();
        lockedRecordsMap.putAll(lockedCache);
    }

    @JsonIgnore @Transient
    public List<DataView> getDataViews() {
        return dataViews;
    }

    @JsonIgnore @Transient
    public void setDataViews(List<DataView> dataViews) {
        this.dataViews = dataViews;
    }

    @JsonIgnore @Transient
    public List<StepTarget> getStepTargets() {
        return stepTargets;
    }

    @JsonIgnore @Transient
    public void setStepTargets(List<StepTarget> stepTargets) {
        this.stepTargets = stepTargets;
    }

    public long getProgress() {
        return progress;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public long getGenerated() {
        return generated;
    }

    public void setGenerated(long generated) {
        this.generated = generated;
    }
}
