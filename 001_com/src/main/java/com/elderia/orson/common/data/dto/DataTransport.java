/*
 * Holds named values as DataCarrier entries keyed by string, each carrier pairing a value, a list
 * or a min/max pair with a ComparisonOperator. The put, init and add methods wrap values in
 * carriers and store them through the inherited put, and add returns the transport so calls chain.
 * Readers get values back with getValue or getList, whose type the caller chooses, or copy some
 * entries with subMap. With no operator given, init and add use EQUAL, while the operator-less
 * putList uses IN.
 */
package com.elderia.orson.common.data.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.elderia.orson.common.data.enums.ComparisonOperator;

import java.beans.Transient;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.selnotia.baseutils.dto.BeanMap;

public class DataTransport extends BeanMap<DataCarrier> {

	private String name;

	public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }


	public DataTransport() { }
    
    public DataTransport(String name) {
        this.name = name;
    }
    
    public DataTransport( Map<? extends String, ? extends DataCarrier> map, String name) {
        super(map);
        this.name = name;
    }

    public DataTransport(Map<? extends String, ? extends DataCarrier> map) {
        super(map);
    }

    public DataTransport(List<DataCarrier> dataCarriers) {
        for (DataCarrier dataCarrier : dataCarriers) {
            this.putDataCarrier(dataCarrier.getName(), dataCarrier);
        }
    }

    /**
     * Turns a Java bean into entries through Jackson: the bean is written to JSON and read back as
     * a LinkedHashMap. Property order therefore follows Jackson's output, and nested objects come
     * back as maps and lists rather than their own types.
     */
    public DataTransport(Object javaBean) {
        ObjectMapper mapper = new ObjectMapper();
        LinkedHashMap<String, Object> beanMap = null;
        try {
            String jsonBean = mapper.writeValueAsString(javaBean);
            beanMap = mapper.readValue(jsonBean, LinkedHashMap.class);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Each top-level property becomes one carrier through putValue, with the operator that the
        // two-argument DataCarrier constructor assigns.
        for (Map.Entry<String, Object> entry : beanMap.entrySet()) {
            putValue(entry.getKey(), entry.getValue());
        }
    }

    /**
     * The cast to T is unchecked: the caller picks T, and a mismatch shows up as a
     * ClassCastException where the result is assigned, not here. A missing key returns null, just
     * as a carrier holding null does.
     */
    public <T> T getValue(String key) {
        DataCarrier<T> dataCarrier = super.get(key);
        if (dataCarrier != null)
            return dataCarrier.getValue();
        else
            return null;
    }

    public <T> List<T> getList(String key) {
        DataCarrier<List<T>> dataCarrier = super.get(key);
        if (dataCarrier != null)
            return dataCarrier.getValue();
        else
            return null;
    }

    @Override
    public BeanMap<DataCarrier> putKeys(Collection<String> keys) {
        return super.putKeys(keys);
    }

    /**
     * Each entry is stored under the map's key, not the carrier's name, so the two can differ.
     */
    public void putMap(Map<String, DataCarrier> dataCarriers) {
        for(String key : dataCarriers.keySet()) {
            putDataCarrier(key, dataCarriers.get(key));
        }
    }

    /**
     * Returns the value just stored in the new carrier, not anything the key held before.
     */
    public <T> T putValue(String key, T value) {
        DataCarrier<T> dataCarrier = new DataCarrier<T>(key, value);
        super.put(key, dataCarrier);
        return dataCarrier != null ? dataCarrier.getValue() : null;
    }

    public <T> T putValue(final String key, final T value, ComparisonOperator operator) {
        DataCarrier<T> dataCarrier = new DataCarrier<T>(key, value, operator);
        super.put(key, dataCarrier);
        return dataCarrier != null ? dataCarrier.getValue() : null;
    }

    /**
     * For lists the default operator here is IN, unlike add and init, which fall back to EQUAL.
     */
    public <T> List<T> putList(final String key, final List<T> values) {
        DataCarrier<List<T>> dataCarrier = new DataCarrier<List<T>>(key, values, ComparisonOperator.IN);
        super.put(key, dataCarrier);
        return dataCarrier != null ? dataCarrier.getValue() : null;
    }

    public <T> List<T> putList(final String key, final List<T> values, ComparisonOperator operator) {
        DataCarrier<List<T>> dataCarrier = new DataCarrier<List<T>>(key, values, operator);
        super.put(key, dataCarrier);
        return dataCarrier != null ? dataCarrier.getValue() : null;
    }

    /**
     * The array is copied into a new ArrayList, so later writes to the array do not reach the
     * stored list, and the list can grow or shrink.
     */
    public <T> List<T> putList(final String key, final T[] values) {
        List<T> valueList = new ArrayList<T>(Arrays.asList(values));
        return putList(key, valueList);
    }

    public <T> List<T> putList(final String key, final T[] values, ComparisonOperator operator) {
        List<T> valueList = new ArrayList<T>(Arrays.asList(values));
        return putList(key, valueList, operator);
    }

    /**
     * Uses the carrier's own name as the key and returns whatever the inherited put returns.
     */
    public <T> DataCarrier<T> putDataCarrier(final DataCarrier<T> dataCarrier) {
        return (DataCarrier<T>) super.put(dataCarrier.getName(), dataCarrier);
    }

    public <T> DataCarrier<T> putDataCarrier(final String key, final DataCarrier<T> dataCarrier) {
        return (DataCarrier<T>) super.put(key, dataCarrier);
    }

    public <T> T putRange(final String key, final T minValue, final T maxValue, ComparisonOperator operator) {
        DataCarrier<T> dataCarrier = new DataCarrier<T>(key, minValue, maxValue, operator);
        super.put(key, dataCarrier);
        return dataCarrier != null ? dataCarrier.getValue() : null;
    }

//  INIT
    public static <T> DataTransport init(final String key, final T value, ComparisonOperator... operator) {
        DataTransport map = new DataTransport();
        // Only the first operator is used and any others are ignored. With none, or a null array,
        // EQUAL applies: init("ids", list, ComparisonOperator.IN) stores IN, while init("ids",
        // list) stores EQUAL.
        ComparisonOperator comparisonOperator = (operator != null && operator.length > 0)  ? operator[0] : ComparisonOperator.EQUAL;
        map.putDataCarrier(key, new DataCarrier<T>(key, value, comparisonOperator));
        return map;
    }

    public static <T> DataTransport init(final String key, final T[] value, ComparisonOperator... operator) {
        DataTransport map = new DataTransport();
        ComparisonOperator comparisonOperator = (operator != null && operator.length > 0)  ? operator[0] : ComparisonOperator.EQUAL;
        map.putDataCarrier(key, new DataCarrier(key, value, comparisonOperator));
        return map;
    }

    public static <T> DataTransport init(final String key, final List<T> value, ComparisonOperator... operator) {
        DataTransport map = new DataTransport();
        ComparisonOperator comparisonOperator = (operator != null && operator.length > 0)  ? operator[0] : ComparisonOperator.EQUAL;
        map.putDataCarrier(key, new DataCarrier(key, value, comparisonOperator));
        return map;
    }

    public static <T> DataTransport init(final DataCarrier<T> dataCarrier) {
        DataTransport map = new DataTransport();
        map.putDataCarrier(dataCarrier.getName(), dataCarrier);
        return map;
    }

//  ADD DATA
    public <T> DataTransport add(final String key, final T value, ComparisonOperator... operator) {
        // Chooses the operator the same way init does, but adds to this transport, so init("a",
        // 1).add("b", 2) builds two entries.
        ComparisonOperator comparisonOperator = (operator != null && operator.length > 0)  ? operator[0] : ComparisonOperator.EQUAL;
        putDataCarrier(key, new DataCarrier<T>(key, value, comparisonOperator));
        return this;
    }

    public <T> DataTransport add(final String key, final T[] value, ComparisonOperator... operator) {
        ComparisonOperator comparisonOperator = (operator != null && operator.length > 0)  ? operator[0] : ComparisonOperator.EQUAL;
        putDataCarrier(key, new DataCarrier(key, value, comparisonOperator));
        return this;
    }

    public <T> DataTransport add(final String key, final List<T> value, ComparisonOperator... operator) {
        ComparisonOperator comparisonOperator = (operator != null && operator.length > 0)  ? operator[0] : ComparisonOperator.EQUAL;
        putDataCarrier(key, new DataCarrier(key, value, comparisonOperator));
        return this;
    }

    /**
     * The annotations keep these accessors from being read as bean properties. getKeys returns a
     * new ArrayList, so editing that list leaves the map unchanged.
     */
    @JsonIgnore
    @Transient
    public List<String> getKeys() {
        return new ArrayList<String>(this.keySet());
    }

    @JsonIgnore
    @Transient
    public <T> DataCarrier<T> getDataCarrier(String key) {
        return super.get(key);
    }

    @JsonIgnore
    @Transient
    public DataTransport subMap(String... keys) {
        // Keys that are absent are skipped: on a transport holding only "a", subMap("a", "x")
        // returns one entry. With no keys the result is empty, and its name is not copied.
        DataTransport result = new DataTransport();
        for(int i=0; i < keys.length; i++) {
            DataCarrier carrier =  getDataCarrier(keys[i]);
            if (carrier != null) {
                result.putDataCarrier(keys[i], carrier);
            }
        }
        return result;
    }
}
