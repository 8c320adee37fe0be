package com.elderia.orson.common.data.dto.api;

import com.elderia.orson.common.data.dto.DataViewReference;
import com.elderia.orson.common.data.entities.DataGeneration;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.selnotia.baseutils.util.FormatUtils;

/**
 * DTO that represents a work set built from a data generation entity.
 */
public class WorkSetEntityDTO extends APIEntityDTO<DataGeneration> {

    /**
     * Constant with the JSON property for views names/versions subTags.
     */
    private static final String VIEW = "view";
    /**
     * Constant with the JSON property for dataSet name/version subTags.
     */
    private static final String DATA_SET = "dataSet";
    /**
     * SimpleDateFormat used across this class.
     */
    private static final SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

    /**
     * Map with the name and version of current scenario.
     */
    private Map<String, String> scenario = new LinkedHashMap<>();
    /**
     * Map with the name and version of the primary view, and the name and version of its data set.
     */
    private Map<String, Map<String, String>> primary = new LinkedHashMap<>();
    /**
     * List of maps representing the dataviews of the current scenario, mapping the names and versions, and data set names and versions.
     */
    private List<Map<String, Map<String, String>>> dataViews = new ArrayList<>();

    /**
     * The client that locked this work data set for writing.
     */
    private String lockedBy;
    /**
     * The date/time of which this work data set was locked for writing, in dd/MM/yyyy HH:mm:ss format.
     */
    private String lockedDateTime;
    /**
     * The lock timeout of this work data set.
     */
    private Integer lockTimeout;

    /**
     * The constructor builds a new work set entity DTO based on the data generation entity.
     *
     * @param entity the data generation entity.
     */
    public WorkSetEntityDTO(DataGeneration entity) {
        // Resulting shape: scenario {name, version}; primary {view: {name, version}, dataSet:
        // {name, version}}; dataViews is a list of maps shaped like primary.
        super(entity);
        this.scenario.put("name", entity.getTemplate().getName());
        this.scenario.put("version", entity.getTemplate().getVersion());

        Map<String, String> view = new LinkedHashMap<>();
        view.put("name", entity.getPrimary().getName());
        view.put("version", entity.getPrimary().getVersion());
        String dataSetNameVersion = entity.getPrimary().getDataSetNameVersion();

        primary.put(VIEW, view);
        // When the data set string is rejected by FormatUtils.isValid, dataSet is an empty map,
        // not null.
        primary.put(DATA_SET, getDataSetNameVersion(dataSetNameVersion));

        // One element per data view reference, in the entity's order, each shaped like primary.
        for (DataViewReference ref : entity.getDataViews()) {
            Map<String, String> dataView = new LinkedHashMap<String, String>();
            dataView.put("name", ref.getName());
            dataView.put("version", ref.getVersion());
            Map<String, String> dataset = getDataSetNameVersion(ref.getDataSetNameVersion());

            Map<String, Map<String, String>> element = new LinkedHashMap<>();
            element.put(VIEW, dataView);
            element.put(DATA_SET, dataset);

            this.dataViews.add(element);
        }

        this.lockedBy = entity.getLockedBy();
        // Day and month come first and hours use the 24-hour clock; a missing lock time stays null
        // rather than becoming an empty string.
        synchronized (sdf) {
            this.lockedDateTime = entity.getLockDateTime() == null ? null : sdf.format(entity.getLockDateTime());
        }
        this.lockTimeout = entity.getLockTimeout();
    }

    /**
     * Private method that builds a map with the dataset name and version based on the name/version string
     *
     * @param nameVersion the string in the "dataset_version" format
     * @return map of the component name/version
     */
    private Map<String, String> getDataSetNameVersion(String nameVersion) {
        // Splits at the last underscore so names may contain underscores: "sales_data_3" gives
        // name "sales_data" and version "3". A string accepted by FormatUtils.isValid must contain
        // an underscore, because substring(0, -1) throws.
        Map<String, String> dataSet = new LinkedHashMap<>();

        if (FormatUtils.isValid(nameVersion)) {
            String dsName = nameVersion.substring(0, nameVersion.lastIndexOf('_'));
            String dsVersion = nameVersion.substring(nameVersion.lastIndexOf('_') + 1);

            dataSet.put("name", dsName);
            dataSet.put("version", dsVersion);
        }

        return dataSet;
    }

    /**
     * Gets the scenario map.
     *
     * @return the scenario map.
     */
    public Map<String, String> getScenario() {
        return scenario;
    }

    /**
     * Sets the scenario map.
     *
     * @param scenario the scenario map.
     */
    public void setScenario(Map<String, String> scenario) {
        this.scenario = scenario;
    }

    /**
     * Gets the primary view information map.
     *
     * @return the primary view information map.
     */
    public Map<String, Map<String, String>> getPrimary() {
        return primary;
    }

    /**
     * Sets the primary view information map.
     *
     * @param primary the primary view information map.
     */
    public void setPrimary(Map<String, Map<String, String>> primary) {
        this.primary = primary;
    }

    /**
     * Gets the list of data views information in this scenario.
     *
     * @return the list of data views information in this scenario.
     */
    public List<Map<String, Map<String, String>>> getDataViews() {
        return dataViews;
    }

    /**
     * Sets the list of data views information in this scenario.
     *
     * @param dataViews the list of data views information in this scenario.
     */
    public void setDataViews(List<Map<String, Map<String, String>>> dataViews) {
        this.dataViews = dataViews;
    }

    /**
     * Gets the client that locked this work data set for writing.
     *
     * @return the client that locked this work data set for writing.
     */
    public String getLockedBy() {
        return lockedBy;
    }

    /**
     * Sets the client that locked this work data set for writing.
     *
     * @param lockedBy the client that locked this work data set for writing.
     */
    public void setLockedBy(String lockedBy) {
        this.lockedBy = lockedBy;
    }

    /**
     * Gets the date/time in which this work data set was locked for writing.
     *
     * @return the date/time in which this work data set was locked for writing.
     */
    public String getLockedDateTime() {
        return lockedDateTime;
    }

    /**
     * Sets the date/time in which this work data set was locked for writing.
     *
     * @param lockedDateTime the date/time in which this work data set was locked for writing.
     */
    public void setLockedDateTime(String lockedDateTime) {
        this.lockedDateTime = lockedDateTime;
    }

    /**
     * Gets the lock timeout of this work data set.
     *
     * @return the lock timeout of this work data set.
     */
    public Integer getLockTimeout() {
        return lockTimeout;
    }

    /**
     * Sets the lock timeout of this work data set.
     *
     * @param lockTimeout the lock timeout of this work data set.
     */
    public void setLockTimeout(Integer lockTimeout) {
        this.lockTimeout = lockTimeout;
    }
}
