/*
 * Fills Java objects from String-keyed maps by reflection, recursing into nested DTOs, collections
 * and maps. For each map key, mapToObject finds the matching field and setter and picks a
 * conversion from the field type: enum by name, arrays via ClassLoadUtil, collections via
 * getListValues, maps via getMapValues, DTOs by recursion, anything else unchanged. getListValues
 * and getMapValues call back into mapToObject and each other for nested items, using the field's
 * generic arguments or GenericsType to choose item classes. Errors are logged per entry or item
 * and the walk goes on, so results may be partly filled.
 */
package com.elderia.orson.common.data.serialization;

import com.fasterxml.jackson.databind.JsonNode;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

import org.selnotia.baseutils.dto.BeanMap;
import org.selnotia.baseutils.dto.DTO;
import org.selnotia.baseutils.dto.DynaMap;
import org.selnotia.baseutils.util.ClassLoadUtil;
import org.selnotia.baseutils.util.FormatUtils;
import org.selnotia.baseutils.util.InternalLogger;
import org.selnotia.baseutils.util.JSONUtils;
import org.selnotia.baseutils.util.SerializationUtil;

public class DeserializeUtil extends SerializationUtil {

    private DeserializeUtil() {
    }

    /**
     * Needs a no-argument constructor; if creating the instance fails, the error is logged and
     * null is returned.
     */
    public static <C, M extends Map<String, Object>> C mapToObject(M map, Class<C> objectClass) {
        try {
            C object = objectClass.newInstance();
            return mapToObject(map, object, objectClass);
        } catch (Exception e) {
            e.printStackTrace();
            InternalLogger.log(DeserializeUtil.class, "ERROR while creating instance for ".concat(objectClass.getCanonicalName()), e);
            return null;
        }
    }

    public static <C, M extends Map<String, Object>> C mapToObject(M map, C object) {
        // Takes the class from the given instance through ClassLoadUtil, so setters are looked up
        // on that class.
        Class<C> objectClass = ClassLoadUtil.getClassType(object);
        return mapToObject(map, object, objectClass);
    }

    /**
     * Returns the same object it was given, with setters invoked for map keys that have a matching
     * field. Keys with no field are ignored, and a failing entry is logged and skipped. Null is
     * returned only when setup before the loop fails.
     */
    public static <C, M extends Map<String, Object>> C mapToObject(M map, C object, Class<C> objectClass) {
        try {
            Introspector.getBeanInfo(objectClass);
            JsonNode node = JSONUtils.bindToNode(object);
            BeanMap<Field> fieldsMap = getFieldsMap(objectClass, node);
            node.fieldNames();
            map.entrySet().stream().forEach(entry -> {
                Field field = fieldsMap.get(entry.getKey());
                if (field == null)
                    return;
                Class propertyClass = field.getType();
                try {
                    PropertyDescriptor prop = getDescriptor(objectClass, entry.getKey());
                    if (entry.getValue() != null) {
                        // A field declared as Object carries no type, so the class is guessed from
                        // the value's shape; for example, a map holding id and className resolves
                        // to EntityReference.
                        if (propertyClass.getCanonicalName().equals(Object.class.getCanonicalName()))
                            propertyClass = GenericsType.getGenericsTypeClass(entry.getValue());

                        if (propertyClass.isEnum()) {
                            // Values rejected by FormatUtils.isValid leave the enum untouched;
                            // otherwise the text must equal a constant name exactly, or valueOf
                            // throws and the entry is logged.
                            if (FormatUtils.isValid(entry.getValue()))
                                prop.getWriteMethod().invoke(object, Enum.valueOf(propertyClass, String.valueOf(entry.getValue())));
                        } else if (propertyClass.isArray() || Collection.class.isAssignableFrom(propertyClass)) {
                            // The field's generic arguments, such as the Foo in List<Foo>, decide
                            // the item class in getListValues.
                            ParameterizedType type = getGenericsType(field);
                            prop.getWriteMethod().invoke(object, propertyClass.isArray() ? ClassLoadUtil.bindObject(entry.getValue(), propertyClass)
                                    : getListValues(entry.getValue(), propertyClass, field, type));
                        } else if (Map.class.isAssignableFrom(propertyClass)) {
                            ParameterizedType type = getGenericsType(field);
                            prop.getWriteMethod().invoke(object, getMapValues(entry.getValue(), propertyClass, field, type));
                        } else if (DTO.class.isAssignableFrom(propertyClass)) {
                            // The value is turned into a map by serialize, then a fresh instance
                            // of the field's class is filled recursively.
                            Map<String, Object> dto = (Map) serialize(entry.getValue());
                            Class<C> elementClass = ClassLoadUtil.getClassType(propertyClass.getCanonicalName());
                            C value = mapToObject(dto, elementClass.newInstance(), elementClass);
                            prop.getWriteMethod().invoke(object, value);
                        } else {
                            // Other types pass through unchanged, so the value must already fit
                            // the setter's parameter or invoke throws.
                            prop.getWriteMethod().invoke(object, entry.getValue());
                        }
                    } else {
                        // Null is written as is and clears the property; a primitive setter
                        // rejects it, and that entry is only logged.
                        prop.getWriteMethod().invoke(object, entry.getValue());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    String className = entry.getValue() != null ? entry.getValue().getClass().getCanonicalName() : "";
                    StringBuilder message = new StringBuilder("ERROR while invoking writer for ").append(entry.getKey())
                            .append(" given class: ").append(propertyClass)
                            .append(" value class: ").append(className)
                            .append(" value : ").append(entry.getValue());

                    InternalLogger.log(DeserializeUtil.class, message.toString(), e);
                }
            });
            return object;
        } catch (Exception ex) {
            ex.printStackTrace();
            InternalLogger.log(DeserializeUtil.class, "ERROR while converting map to object", ex);
        }
        return null;
    }

    /**
     * Builds a collection of the requested class from a list-like value. Each item's class is the
     * declared generic item class when readable, else the class guessed from the item: DTOs become
     * objects, maps go through getMapValues, enums are matched by name, and others are kept. A
     * failing item becomes null in place, so positions are kept, and a null or empty source gives
     * an empty collection.
     */
    private static <T> Collection<T> getListValues(Object obj, Class<Collection<T>> collectionClass, Field field, Type type) {
        Collection values = new ArrayList();
        try {
            Collection<Object> list = new ArrayList<>();
            list = (Collection) serialize(obj);

            if (list != null && !list.isEmpty()) {
                list = serializeList(obj);
                Type inner = getInnerGenerics(type);
                Class itemClass = null;

                try {
                    // Raw or unreadable generics leave itemClass null, so each item's own shape
                    // then decides its class.
                    itemClass = getGenericsClass(inner);
                } catch (Exception ex) {
                }

                for (Object item : list) {
                    Object value = item;

                    if (item != null) {
                        try {
                            Class innerClass = GenericsType.getGenericsTypeClass(item);

                            if (itemClass != null)
                                innerClass = itemClass;

                            if (DTO.class.isAssignableFrom(innerClass)) {
                                Map<String, Object> map = (Map) serialize(item);
                                value = mapToObject(map, innerClass.newInstance(), innerClass);
                            } else if (Map.class.isAssignableFrom(innerClass)) {
                                value = getMapValues(value, innerClass, field, inner);
                            } else if (innerClass.isEnum()) {
                                // Enum items are stored as the enum constant matching their name.
                                value = Enum.valueOf(innerClass, String.valueOf(value));
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            StringBuilder message = new StringBuilder("ERROR while retrieving List item ").append(item)
                                    .append(" class: ").append(item.getClass());
                            InternalLogger.log(ClassLoadUtil.class, message.toString(), ex);
                            value = null;
                        }
                    }

                    values.add(value);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            InternalLogger.log(DeserializeUtil.class, "ERROR while converting a List: ".concat(field.getName()), ex);
        }

        Collection<T> result = null;

        try {
            // If no instance of collectionClass can be made, the error is logged and null is
            // returned instead of a collection.
            result = getCollectionInstance(collectionClass);
            result.addAll(values);
        } catch (Exception ex) {
            ex.printStackTrace();
            InternalLogger.log(DeserializeUtil.class, "ERROR while creating new Collection instance ".concat(collectionClass.getCanonicalName()), ex);
        }

        return result;
    }

    /**
     * Copies the serialized source into a new instance of mapClass, then converts each non-null
     * value under its own key. Null values stay null, and a value whose conversion fails is put
     * back in its original form.
     */
    private static <T, M extends Map<String, T>> M getMapValues(Object obj, Class<M> mapClass, Field field, Type type) {
        M values = null;

        try {
            values = mapClass.newInstance();
            values.putAll((Map) serialize(obj));

            if (!values.isEmpty()) {
                Type inner = getInnerGenerics(type);
                Class<T> valueClass = getGenericsClass(inner);
                // Once the declared value type is missing or Object, perItem stays true, so each
                // later entry picks its own class instead of reusing the previous one.
                boolean perItem = false;

                for (Map.Entry<String, T> entry : values.entrySet()) {
                    Object value;

                    if (entry.getValue() != null) {
                        Class itemClass = entry.getValue().getClass();

                        if (valueClass == null || valueClass.equals(Object.class) || perItem) {
                            perItem = true;
                            // Uses the value's own class unless it is plain Object or DynaMap, in
                            // which case GenericsType reads its shape; a DynaMap with value and
                            // className gives DataValue.
                            valueClass = (!itemClass.equals(Object.class) && !itemClass.equals(DynaMap.class)) ?
                                    itemClass :
                                    GenericsType.getGenericsTypeClass(entry.getValue());
                        }

                        value = entry.getValue();

                        try {
                            // Collection values are rebuilt by getListValues with the class chosen
                            // above, then passed through serialize before being stored.
                            if (FormatUtils.isCollection(entry.getValue())) {
                                Class<Collection<T>> elementClass = ClassLoadUtil.getClassType(valueClass.getCanonicalName());
                                value = serialize(getListValues(value, elementClass, field, inner));
                            } else if (DTO.class.isAssignableFrom(valueClass)) {
                                Map<String, Object> innerMap = (Map) serialize(entry.getValue());
                                value = mapToObject(innerMap, valueClass.newInstance(), valueClass);
                            } else if (Map.class.isAssignableFrom(valueClass)) {
                                itemClass = valueClass;
                                value = serialize(getMapValues(value, itemClass, field, inner));
                            }

                            // Writes back under the same key, so the map keeps its original key
                            // set.
                            values.put(entry.getKey(), (T) value);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            StringBuilder message = new StringBuilder("ERROR while retrieving Map elements ").append(entry.getKey())
                                    .append(" class: ").append(entry.getValue().getClass())
                                    .append(" value: ").append(entry.getValue());
                            InternalLogger.log(DeserializeUtil.class, message.toString(), ex);
                            values.put(entry.getKey(), entry.getValue());
                        }
                    } else {
                        values.put(entry.getKey(), entry.getValue());
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            InternalLogger.log(DeserializeUtil.class, "ERROR while converting a Map: ".concat(field.getName()), ex);
        }

        return values;
    }

}
