/*
 * Insertion-ordered map from names to DataValue wrappers that each record their value's class
 * name. Typed getters unwrap the stored values, and the putters choose the wrapper type. A plain
 * value is wrapped in DataValue and a Collection in DataList, which also notes the type of its
 * first element. Overload resolution picks between the two at compile time from the argument's
 * static type. Looking up a missing key gives null, or false for isCollection.
 */
package org.selnotia.baseutils.dto;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.Gson;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import org.selnotia.baseutils.util.ClassLoadUtil;
import org.selnotia.baseutils.util.InternalLogger;

public class DataMap extends LinkedHashMap<String, DataValue> {
    /**
     * Optional label that is set only by the String constructor; nothing here reads it back.
     */
    private String name;

    public DataMap() {
        super();
    }

    public DataMap(String name) {
        super();
        this.name = name;
    }

    public DataMap(Map<? extends String, ? extends DataValue> m) {
        super(m);
    }

    @SuppressWarnings("unchecked")
    public <T> T getValue(String key) {
        // The cast is unchecked, so asking for the wrong T fails with ClassCastException only
        // where the caller uses the value.
        DataValue<T> dataValue = (DataValue<T>) super.get(key);
        if (dataValue != null) {
            return dataValue.getValue();
        } else {
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    public <T> Collection<T> getValueList(String key) {
        DataValue<Collection<T>> dataValue = (DataValue<Collection<T>>) super.get(key);
        if (dataValue != null) {
            return dataValue.getValue();
        } else {
            return null;
        }
    }


    @SuppressWarnings("unchecked")
    public <T> Class<T> getValueClass(String key) {
        DataValue<T> dataValue = (DataValue<T>) super.get(key);
        if (dataValue != null) {
            // Resolves the class from the stored class name rather than from the runtime value, so
            // a name that cannot be loaded gives null.
            return dataValue.getObjectClass();
        } else {
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    public <T> Class<T> getInnerClass(String key) {
        DataValue<Collection<T>> dataValue = (DataValue<Collection<T>>) super.get(key);
        if (dataValue == null || dataValue.getValue() == null) {
            return null;
        }
        // Wrapping the stored collection in a fresh DataList recomputes the element type from its
        // first element and ignores any innerClassName the stored wrapper carries.
        DataList<T> datalist = new DataList<>(dataValue.getValue());
        return datalist.getInnerClass();
    }

    @SuppressWarnings("unchecked")
    public Boolean isCollection(String key) {
        DataValue<?> dataValue = (DataValue<?>) super.get(key);
        if (dataValue == null) {
            return false;
        }
        // Decided by ClassLoadUtil from the unwrapped value, not from whether the wrapper is a
        // DataList.
        return ClassLoadUtil.isCollection(dataValue.getValue());
    }

    public <T> DataMap put(String key, DataValue<T> value) {
        super.put(key, value);
        return this;
    }

    public <T> DataMap putValue(String key, T value) {
        super.put(key, new DataValue<>(value));
        return this;
    }

    /**
     * Chosen over the generic overload only when the argument's static type is a Collection. A
     * list held in an Object variable therefore goes through the plain DataValue path and gets no
     * element type.
     */
    public <T> DataMap putValue(String key, Collection<T> value) {
        super.put(key, new DataList<T>(value));
        return this;
    }

    public <T> DataMap add(String key, T value) {
        return putValue(key, value);
    }

    public <T> DataMap add(String key, Collection<T> value) {
        return putValue(key, value);
    }

    public static <T> DataMap init(String key, T value) {
        DataMap instance = new DataMap();
        instance.putValue(key, value);
        return instance;
    }

    public static <T> DataMap init(String key, Collection<T> value) {
        DataMap instance = new DataMap();
        instance.putValue(key, value);
        return instance;
    }

    public <C extends BaseDTO> Boolean compare(C other) {
        ObjectMapper mapper = new ObjectMapper();
        String otherSrc;
        try {
            otherSrc = mapper.writeValueAsString(other);
            // Equal only when the Jackson JSON text of the two objects matches exactly, so key
            // order and any extra properties of the other type matter. A serialization error is
            // logged and gives false.
            String thisSrc = mapper.writeValueAsString(this);
            return thisSrc.equals(otherSrc);
        } catch (JsonProcessingException e) {
            InternalLogger.log(getClass(), "ERROR on Compare ", e);
        }
        return false;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

}
