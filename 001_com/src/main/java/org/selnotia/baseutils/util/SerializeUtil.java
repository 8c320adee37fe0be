package org.selnotia.baseutils.util;

import com.fasterxml.jackson.databind.JsonNode;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.stream.Collectors;

import org.selnotia.baseutils.dto.BeanMap;
import org.selnotia.baseutils.dto.DTO;
import org.selnotia.baseutils.dto.DynaMap;

/**
 * A utility class to perform serialization of a DTO object to a flat
 * map structure.
 */
public class SerializeUtil extends SerializationUtil {
    
    /**
     * Private Constructor.
     */
    private SerializeUtil() {

    }

    /**
     * Reads any object and transforms it to a Map with exhaustive traversal. 
     * References itself repeatedly to deconstruct the progressive object tree. 
     * Super important because it allows you to set a Map instance type 
     * thereby solving the 'erasure' class mapping issue when calling
     * the single argument basic implementation.
     * 
     * @param <C>
     * @param <M> the map that will be used to collect values
     * @param object
     * @return a repackaged DTO object (as a Map)
     */
    public static <C,M extends Map<String, Object>> M objectToMap(C object, M map) {
        //get the object class reference
        Class<C> objectClass = ClassLoadUtil.getClassType(object);
        // The caller's map instance is filled and returned, so its concrete type survives.
        return objectToMap(object, map, objectClass);
    }

    /**
     * Reads any object and transforms it to a Map with exhaustive traversal. 
     * References itself repeatedly to deconstruct the progressive object tree.
     * Super important because it allows us to programmatically cast objects to their
     * object classes thereby solving the 'erasure' issue of polymorphism.
     * 
     * @param <C> a generics class supporting the use of any object
     * @param object
     * @return a repackaged DTO object (as a Map)
     */
    public static <C> DynaMap objectToMap(C object) {
        //get the object class reference
        Class<C> objectClass = ClassLoadUtil.getClassType(object);
        // Every call without a map gets a fresh DynaMap.
        DynaMap map = new DynaMap();
        return objectToMap(object, map, objectClass);
    }
    
    /**
     * Reads any object and transforms it to a Map with exhaustive traversal. 
     * References itself repeatedly to deconstruct the progressive object tree. 
     * 
     * @param <C>
     * @param <M> the map that will be used to collect values
     * @param object
     * @return a repackaged DTO object (as a Map)
     */
    @SuppressWarnings("unchecked")
    public static <C,M extends Map<String, Object>> M objectToMap(C object, M map, Class<C> objectClass) {
        try {
            // Introspector includes getters inherited from superclasses. The descriptors are
            // indexed by property name.
            BeanInfo info = Introspector.getBeanInfo(objectClass);
            BeanMap<PropertyDescriptor> propDescMap = getDescriptorsMap(info.getPropertyDescriptors());
            JsonNode node = JSONUtils.bindToNode(object);
            BeanMap<Field> fieldsMap = getFieldsMap(objectClass, node);
            // Keys come from the Jackson node, so only properties Jackson emits reach the map.
            // Ignored ones never appear.
            Iterator<String> fieldNames = node.fieldNames();
            while (fieldNames.hasNext()) {
                String name = fieldNames.next();
                DynaMap temp = null;
                try {
                    Field field = fieldsMap.get(name);
                    PropertyDescriptor propertyDescriptor = propDescMap.get(name);
                    // A name with no backing field throws NullPointerException here, for example a
                    // JSON property produced only by a getter. That key is then stored with null.
                    Class elementClass = field.getType();
                    //lookup value
                    Object value = propertyDescriptor.getReadMethod().invoke(object);
                    //if not null
                    if (value != null) {
                        //override class in case there is a descendant class
                        elementClass = value.getClass();
                    }
                    //if field enumerated
                    if (elementClass.isEnum() && FormatUtils.isValid(value)) {
                        // The constant is stored by its name.
                        value = ((Enum<?>) value).name();
                    } 
                    //if field is a DTO
                    else if (DTO.class.isAssignableFrom(elementClass)) {
                        //recurse and reset temp
                        temp = objectToMap(value, new DynaMap(), elementClass);
                        // An empty nested result is stored as null rather than as an empty map.
                        value = ((temp != null) && !temp.isEmpty())?temp:null;
                    } 
                    //if field is a list
                    else if (elementClass.isArray() || Collection.class.isAssignableFrom(elementClass)) {
                        // The declared generic type is passed down so that maps nested in the
                        // items can resolve their value class.
                        ParameterizedType type = getGenericsType(field);
                        value = getListValues(value, field, type);
                    } 
                    //if field is a map
                    else if (Map.class.isAssignableFrom(elementClass)) {
                        ParameterizedType type = getGenericsType(field);
                        temp = getMapValues(value, field, type);
                        // An empty map result is likewise stored as null.
                        value = ((temp != null) && !temp.isEmpty())?temp:null;
                    }
                    //update map
                    map.put(name, value);
                } 
                catch (Exception e) {
                    InternalLogger.log(SerializeUtil.class, "ERROR while invoking getter for ".concat(name).concat(" in ")
                            .concat(objectClass.getCanonicalName()), e);
                    // A failing property keeps its key with a null value, so the key set still
                    // matches the node.
                    map.put(name, null);
                }
            }
            
        } catch (Exception e) {
            // Introspection or binding failures return the map as filled so far.
            InternalLogger.log(SerializeUtil.class, "ERROR while converting object to map ", e);
        }

        return map;
    }

    /**
     * Processes a collection and detects if there is any list or map to
     * recurse into. The list may be a collection or array type.
     * 
     * @param <T>
     * @param obj
     * @return the converted collection items
     */
    private static <T> Collection<T> getListValues(Object obj, Field field, Type type) {
        // A null or empty input leaves this empty ArrayList as the result, never null.
        Collection values = new ArrayList<T>();
        try {
            //apply polymorphism to streamline collection parsing
            Collection<Object> list = new ArrayList<>();
            // This result only serves the emptiness check. The items themselves come from
            // serializeList.
            list = serialize(obj);
            if(list!=null && !list.isEmpty()) {
                list = serializeList(obj);
                values = list.stream().map(item -> {
                    Object value = item;
                    if(item!=null) {
                        try {
                            //generics specified class
                            Class itemClass = ClassLoadUtil.getClassType(item.getClass().getCanonicalName());
                            // The DTO check comes first, so a DTO that is also a Map is handled as
                            // a DTO.
                            if(DTO.class.isAssignableFrom(item.getClass())) {
                                value = objectToMap(value, new DynaMap(), itemClass);
                            }else if(Map.class.isAssignableFrom(item.getClass())) {
                                // Nested maps reuse the enclosing field's type for value class
                                // resolution.
                                value = getMapValues(value, field, type);
                            }else if(itemClass.isEnum()) {
                                // Enums are stored by name.
                                value = ((Enum<?>) value).name();
                            }
                            
                        } catch (Exception e1) {
                            StringBuilder message = new StringBuilder()
                                    .append("ERROR while retrieving List item ").append(item)
                                    .append(" class: ").append(item.getClass());
                            InternalLogger.log(SerializeUtil.class, message.toString(), e1);
                            // A failed item becomes null in place, so the list keeps its length
                            // and order.
                            value = null;
                        }
                    }
                    return value;
                }).collect(Collectors.toList());
            }
        }catch(Exception e) {
            InternalLogger.log(SerializeUtil.class, "ERROR while converting map to object", e);
        }
        return values;
    }

    /**
     * Processes map elements and performs map filling as an object is read through.
     * 
     * @param <C>
     * @param obj
     * @return the converted map values
     */
     @SuppressWarnings("unchecked")
     private static <C> DynaMap getMapValues(Object obj, Field field, Type type) {
         // Null or empty input returns this empty DynaMap.
         DynaMap values = new DynaMap();
         //if no dominant class can be extracted from the generic declaration at Map level,
         //then it is extracted at item level
         Class<C> valueClass = null;
         boolean perItem = false;
         try {
             //perform instance specific map serialization
             Map<String, Object> map = new DynaMap();
             //overwrite the map elements with the true object's values
             map = serialize(obj); 
             //extract generic possible domain class
             Type inner = getInnerGenerics(type);
             // For Map<String, Foo>, inner is Foo and valueClass resolves from it. A raw or Object
             // value type leaves it null or Object.
             valueClass = getGenericsClass(inner);
             //only proceed for map data
             if(map!=null && !map.isEmpty()) {
                 for(Map.Entry<String, Object> entry:map.entrySet()) {
                     if(entry.getValue()!=null) {
                         //and check if we can override the class type
                         Class itemClass = entry.getValue().getClass();
                         // Once the declaration gives no usable class, perItem stays set. Every
                         // later non-null entry then uses its own runtime class instead of the
                         // first entry's.
                         if(valueClass==null || valueClass.equals(Object.class) ||  perItem) {
                             perItem = true;
                             valueClass = itemClass;
                         }
                         try {
                             if(FormatUtils.isCollection(entry.getValue())) {
                                 values.put(entry.getKey(), getListValues(entry.getValue(), field, inner));
                             }else if(FormatUtils.isMap(entry.getValue())) {
                                 itemClass = valueClass;
                                 DynaMap temp = getMapValues(entry.getValue(), field, inner);
                                 // An empty nested map is stored as null.
                                 values.put(entry.getKey(), ((temp != null) && temp.isEmpty())?null:temp);
                             }else if(DTO.class.isInstance(entry.getValue())) {
                                 // When the declaration names the value class, that class drives
                                 // introspection rather than the entry's runtime class.
                                 Class<C> objectClass = ClassLoadUtil.getClassType(valueClass.getCanonicalName());
                                 C value = (C) serialize(entry.getValue());
                                 DynaMap innerMap = objectToMap(value, new DynaMap(), objectClass);
                                 innerMap = (((innerMap != null) && innerMap.isEmpty())) ? null : innerMap;
                                 values.put(entry.getKey(), innerMap);
                             }else {
                                 values.put(entry.getKey(), entry.getValue());
                             }
                         } catch (ClassNotFoundException e) {
                             StringBuilder message = new StringBuilder()
                                     .append("ERROR while retrieving Map elements ").append(entry.getKey())
                                     .append(" class: ").append(entry.getValue().getClass())
                                     .append(" value: ").append(entry.getValue());
                             InternalLogger.log(SerializeUtil.class, message.toString(), e);
                             values.put(entry.getKey(), entry.getValue());
                         }
                     }else {
                         // Null values keep their key.
                         values.put(entry.getKey(), entry.getValue());
                     }
                 }
             }
         }catch(Exception e) {
             InternalLogger.log(SerializeUtil.class, "ERROR while converting a Map", e);
         }
         return values;
     }

}
