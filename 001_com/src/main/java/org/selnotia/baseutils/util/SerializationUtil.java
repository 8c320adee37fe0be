package org.selnotia.baseutils.util;

import com.fasterxml.jackson.databind.JsonNode;

import java.beans.PropertyDescriptor;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import org.apache.commons.lang3.reflect.FieldUtils;
import org.selnotia.baseutils.dto.BeanMap;
import org.selnotia.baseutils.dto.DTO;
import org.selnotia.baseutils.dto.DTOCargo;

/**
 * Contains utility methods for marshalling processes.
 */
public abstract class SerializationUtil {

    /**
     * token representing the regex expression 
     * for matching <> ie: the generics tag
     */
    private static final String GENERICS_TOKEN = "<.*>";

    /**
     * Creates a new instance for an object marshalling to a DTO type.
     * 
     * @param object
     * @return
     */
    public static <C> C serialize(Object object) {
        // The result type is inferred from the call site, so no cast is checked here. A mismatch
        // shows up only where the caller uses the value.
        return ClassLoadUtil.serialize(object);
    }

    /**
     * Converts the object back to a List of DTO objects.
     * 
     * @param object
     * @return the serialized collection
     */
    public static <C> Collection<C> serializeList(Object object) {
        return ClassLoadUtil.serializeList(object);
    }

    /**
     * Collects the fields of a class that are present in the JSON node, indexed by name.
     * 
     * @param <C> the generic type of the object
     * @param objectClass
     * @param node
     * @return
     */
    public static <C> BeanMap<Field> getFieldsMap(final Class<C> objectClass, JsonNode node) {
        // Only fields whose names appear as keys of the node are kept. A field that Jackson left
        // out of the node never gets an entry.
        BeanMap<Field> fieldsMap = new BeanMap<>();
        try {
            // FieldUtils.getAllFields returns inherited fields too, listing the class's own fields
            // before those of its superclasses.
            Field[] fields = FieldUtils.getAllFields(objectClass);
            Stream.of(fields)
                    .forEach(field -> {
                        if (node.has(field.getName())) {
                            fieldsMap.put(field.getName(), field);
                        }
                    });
        } catch (Exception e) {
            // On failure the map built so far is returned, so callers may get a partial or empty
            // map instead of an exception.
            InternalLogger.log(SerializationUtil.class, "ERROR while capturing the FieldsMap", e);
        }
        return fieldsMap;
    }

    /**
     * A utility method for returning value type of a Map.
     * 
     * @param <M> the map class
     * @param mapClass a Map class
     * @return the value class otherwise null
     */
    public static <T, M extends Map<String, T>> Class<T> getValueType(Class<M> mapClass) {
        Class<T> valueType = null;
        try {
            // This reads the superclass of the map class, not the map class itself. It resolves
            // only for a subclass like class X extends HashMap<String, Foo>. A non-parameterized
            // superclass fails the cast, and null is returned.
            ParameterizedType pt = (ParameterizedType) mapClass.getGenericSuperclass();
            switch (pt.getActualTypeArguments().length) {
            //get the value type
            case 1:
                // With a single type argument, that argument is taken as the value type.
                valueType = ClassLoadUtil.getClassType(pt.getActualTypeArguments()[0].getTypeName());
                break;
            //get the value type
            case 2:
                // With two arguments, as in Map<K, V>, the second one is the value type.
                valueType = ClassLoadUtil.getClassType(pt.getActualTypeArguments()[1].getTypeName());
                break;
            // Any other argument count leaves the result null.
            default:
                break;
            }
        } catch (Exception e) {
            InternalLogger.log(SerializationUtil.class, "ERROR while capturing the Map value Type", e);
        }
        return valueType;
    }

    /**
     * A utility method for returning instance of a Collection class.
     * @param <T> the element type
     * @param collectionClass a Collection class
     * @return a new instance of the collection
     */
    public static <T> Collection<T> getCollectionInstance(Class<Collection<T>> collectionClass) throws Exception {
        Collection<T> instance = null;
        // Only simple names are compared, so any class named List or Set takes these branches.
        // Interfaces cannot be instantiated, so they are replaced by concrete types. LinkedHashSet
        // keeps insertion order.
        if (List.class.getSimpleName().equals(collectionClass.getSimpleName())) {
            instance = new ArrayList<>();
        } else if (Set.class.getSimpleName().equals(collectionClass.getSimpleName())) {
            instance = new LinkedHashSet<>();
        } else {
            // Any other class needs an accessible no-arg constructor. Failures propagate to the
            // caller.
            instance = collectionClass.newInstance();
        }
        return instance;
    }

    /**
     * Retrieves the property descriptor of an object class for an indicated field name.
     * 
     * @param <C> the generic class of a DTO
     * @param fieldName a field name of a DTO
     * @return a property descriptor from the DTO
     */
    public static <C> PropertyDescriptor getDescriptor(final Class<C> objectClass, String fieldName) throws Exception {
        // This constructor expects getX/isX and setX accessors for the capitalised name. It throws
        // IntrospectionException when they are missing.
        return new PropertyDescriptor(fieldName, objectClass);
    }

    /**
     * Indexes the given property descriptors by name.
     * 
     * @param props the property descriptors
     * @return
     */
    public static BeanMap<PropertyDescriptor> getDescriptorsMap(final PropertyDescriptor[] props) throws Exception {
        BeanMap<PropertyDescriptor> descMap = new BeanMap<>();
        // A null array throws NullPointerException.
        Stream.of(props).forEach(propertyDescriptor -> {
            descMap.put(propertyDescriptor.getName(), propertyDescriptor);
        });
        return descMap;
    }

    /**
     * Provides information as to whether a DTO object is defined as a generics.
     * 
     * @param <T> the generic type of the object
     * @param objectClass
     * @return
     */
    public static <T> Boolean hasGenerics(Class<T> objectClass) {
        // This counts the type variables the class declares. class Box<T> gives true even when it
        // is used raw.
        return objectClass.getTypeParameters().length > 0;
    }

    /**
     * Checks if a type is a parameterized type with actual type arguments.
     * 
     * @param <T> the generic type of the object
     * @param objectType
     * @return
     */
    public static <T> Boolean hasGenerics(Type objectType) {
        Boolean generics = false;
        try{
            // A plain Class fails this cast and ends up false. A null type casts to null and also
            // gives false.
            ParameterizedType type = ParameterizedType.class.cast(objectType);
            if (type != null && type.getActualTypeArguments().length > 0) {
                generics = true;
            }
        }catch(Exception e) {
            //not a parameterized type
        }
        return generics;
    }

    /**
     * Retrieves the generic class expected for a XXX<E> definition, 
     * represented by a Field.
     * 
     * @param field
     * @return the generic bound type of use in the collection/map
     */
    @SuppressWarnings("unchecked")
    public static <T> Class<T> getGenericsClass(Field field) throws Exception {
        // A null field, or one with no resolvable parameterized type, yields null.
        Class<T> genericsClass = null;
        if(field!=null) {
            ParameterizedType type = getGenericsType(field);
            if(type!=null) {
                genericsClass = getGenericsClass(type);
            }
        }
        return genericsClass;
    }
    
    public static ParameterizedType getGenericsType(Field field) {
        ParameterizedType type = null;
        if(field!=null) {
            try{
                //if the class type is of generics then look for ParameterizedType under Field.genericClass
                if (!field.getType().getTypeName().equals(field.getGenericType().getTypeName())) { 
                    type = ParameterizedType.class.cast(field.getGenericType());
                } 
                //if the class type is NOT of generics then the generics class should be under ParameterizedType of the superClass
                else {
                    // A raw declared type such as class FooList extends ArrayList<Foo> holds its
                    // arguments on its superclass. An array's superclass is Object, so the cast
                    // fails and the result is null.
                    type = ParameterizedType.class.cast(field.getType().getGenericSuperclass());
                }
            }catch(Exception e) {
                //no parameterized type available
            }
        }
        return type;
    }
    
    /**
     * The holder's own raw class is tried first. Its type arguments are used only when it is not a
     * plain DTO.
     */
    @SuppressWarnings("unchecked")
    public static <T> Class<T> getGenericsClass(Type genericHolder) throws Exception {
        Class<T> genericsClass = null;
        //try to get the class from the Type object
        if (genericHolder != null) {
            try {
                //generic bound type information is lost to the raw implementation
                String className = genericHolder.getTypeName().replaceAll(GENERICS_TOKEN, "");
                genericsClass = ClassLoadUtil.getClassType(className);
            } catch (Exception e) {
                //fall through to the type arguments
            }
        }
        // A DTO that is also a DTOCargo falls through, so its type arguments are inspected
        // instead.
        if(genericsClass!=null && DTO.class.isAssignableFrom(genericsClass) && !DTOCargo.class.isAssignableFrom(genericsClass)) {
            return genericsClass;
        }
        if(genericHolder!=null && hasGenerics(genericHolder)) {
            try {
                ParameterizedType pt = ParameterizedType.class.cast(genericHolder);
                if (pt.getActualTypeArguments().length > 0) { 
                    // With two arguments the second is used, as for a map value. Otherwise the
                    // first is used, as for a collection element.
                    Type finalType = (pt.getActualTypeArguments().length > 1)?pt.getActualTypeArguments()[1]:pt.getActualTypeArguments()[0];
                    String className = finalType.getTypeName();
                    try {
                        ParameterizedType finalPara = ParameterizedType.class.cast(finalType);
                        finalType = finalPara;
                        // A parameterized argument is reduced to its raw type. Map<String,
                        // List<Foo>> yields List.
                        className = finalPara.getRawType().getTypeName();
                    } catch (Exception e) {
                        //not a parameterized type, keep the type name
                    }
                    genericsClass = ClassLoadUtil.getClassType(className);
                }
            } catch (Exception e) {
                //keep the class resolved so far
            }
        }
        // If the argument lookup fails, the class resolved from the stripped name is returned.
        return genericsClass;
    }
    
    /**
     * This picks the argument the same way getGenericsClass does, but keeps it as a Type.
     * Map<String, Map<String, Foo>> yields Map<String, Foo>, so callers can descend one level
     * further. A null or non-parameterized holder is returned unchanged.
     */
    public static Type getInnerGenerics(Type genericHolder) throws Exception {
        Type inner = genericHolder;
        if (genericHolder != null && hasGenerics(genericHolder)) {
            try {
                ParameterizedType pt = ParameterizedType.class.cast(genericHolder);
                if (pt.getActualTypeArguments().length > 0) {
                    inner = (pt.getActualTypeArguments().length > 1)?pt.getActualTypeArguments()[1]:pt.getActualTypeArguments()[0];
                    try {
                        inner = ParameterizedType.class.cast(inner);
                    } catch (Exception e) {
                        //not a parameterized type
                    }
                }
            } catch (Exception e) {
                //keep the holder type
            }
        }
        return inner;
    }

}
