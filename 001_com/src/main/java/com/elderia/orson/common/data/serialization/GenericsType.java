/*
 * Sorts any value into a category by the property names in its JSON form, and ties most categories
 * to a Java class so callers can pick a target type for untyped data. getGenericsType checks null
 * first, then collections, then JSON keys. getGenericsTypeClass turns the category into a Class
 * and falls back to the object's own class when no class is tied to the category.
 */
package com.elderia.orson.common.data.serialization;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.elderia.orson.common.data.dto.DeterminingAttributeReference;
import com.elderia.orson.common.data.dto.EntityAttributeReference;
import com.elderia.orson.common.data.dto.EntityReference;

import java.io.IOException;
import java.util.ArrayList;

import org.selnotia.baseutils.dto.DataRange;
import org.selnotia.baseutils.dto.DataValue;
import org.selnotia.baseutils.dto.Range;
import org.selnotia.baseutils.util.ClassLoadUtil;
import org.selnotia.baseutils.util.FormatUtils;

public enum GenericsType {
    VALUE,
    RANGE(Range.class),
    LIST(ArrayList.class),
    DATA_VALUE(DataValue.class),
    DATA_RANGE(DataRange.class),
    REFERENCE(EntityReference.class),
    ENTITY_ATTRIBUTE_REFERENCE(EntityAttributeReference.class),
    DETERMINING_REFERENCE(DeterminingAttributeReference.class),
    UNDEFINED;

    /**
     * Null for VALUE and UNDEFINED; because enum constants are shared, the setter changes the
     * class for every user of that constant.
     */
    private Class valueClass;
    /**
     * One shared mapper, used only to read JSON trees.
     */
    private static final ObjectMapper mapper;

    static {
        mapper = new ObjectMapper();
    }

    GenericsType() {

    }

    GenericsType(Class<?> valueClass) {
        this.valueClass = valueClass;
    }

    public Class<?> getValueClass() {
        return valueClass;
    }

    public void setValueClass(Class<?> valueClass) {
        this.valueClass = valueClass;
    }

    public static <T> GenericsType getGenericsType(T object) {
        if (object == null)
            return UNDEFINED;

        if (FormatUtils.isCollection(object))
            return LIST;

        JsonNode obj = null;
        try {
            // If an IOException occurs here, the stack trace is printed and the value is classed
            // UNDEFINED.
            obj = mapper.readTree(ClassLoadUtil.toJsonString(object));
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (obj == null) {
            return UNDEFINED;
        }

        // Range keys are tested first, so an object with minValue, id and className is DATA_RANGE
        // rather than a reference; among references, alias wins over attribute.
        if (obj.has("minValue") || obj.has("maxValue")) {
            return obj.has("className") ? DATA_RANGE : RANGE;
        }

        if (obj.has("id") && obj.has("className")) {
            if (obj.has("alias"))
                return DETERMINING_REFERENCE;
            else if (obj.has("attribute"))
                return ENTITY_ATTRIBUTE_REFERENCE;
            else
                return REFERENCE;
        }

        // Reached only without range keys and without id, so value plus className alone means
        // DATA_VALUE.
        if (obj.has("value") && obj.has("className")) {
            return DATA_VALUE;
        }

        if (object != null) {
            return VALUE;
        }

        return UNDEFINED;
    }

    public static <T> Class<T> getGenericsTypeClass(Object object) {
        GenericsType type = getGenericsType(object);
        Class<T> genericsClass = null;

        // UNDEFINED, or a class that fails to load, gives null. VALUE uses the object's own class,
        // so "abc" gives String, and LIST always gives ArrayList whatever the collection's type.
        if (type != null && !type.equals(UNDEFINED)) {
            try {
                String className = (type.getValueClass() != null ? type.getValueClass().getCanonicalName() : object.getClass().getCanonicalName());
                genericsClass = ClassLoadUtil.getClassType(className);
            } catch (Exception e) {
            }
        }

        return genericsClass;
    }

}
