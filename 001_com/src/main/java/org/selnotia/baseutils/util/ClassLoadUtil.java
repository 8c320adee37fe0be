package org.selnotia.baseutils.util;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;
import java.lang.reflect.Array;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.nio.charset.StandardCharsets;
import java.util.stream.Collectors;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.SerializationUtils;
import org.selnotia.baseutils.dto.DynaMap;

/**
 * 
 * This class gathers generic helpers for class loading, instantiation, binding and copying of objects
 *
 */
public class ClassLoadUtil {
	
	private static Gson gson = new Gson();
	/**
	 * Every bind method except bindObjectDate, which uses a copy, reads and writes through this one
	 * shared mapper, so settings changed on it affect all later calls.
	 */
	private static ObjectMapper mapper = ObjectMapperFactory.getObjectMapper();
	/**
	 * Default loader for getClassType(String) and getObject(String). Classes visible only to other
	 * loaders are not found through it.
	 */
	private static ClassLoader loader = ClassLoadUtil.class.getClassLoader();
	
	/*
	 * Utility class, can't be instantiated
	 */
	private ClassLoadUtil() {
	}
	
	/**
	 * @param <C>
     * @param objClass
	 * @return Class<C> Provided the class, return it as Class<C>
	 * @throws ClassCastException
	 */
	@SuppressWarnings("unchecked")
	public static <C> Class<C> getClassType(Class<? extends C> objClass) throws ClassCastException {
		// This is an unchecked cast with no runtime check, so the declared ClassCastException is
		// not thrown here.
		return (Class<C>) objClass;
	}
	
	/**
	 * @param <C>
	 * @param object
	 * @return Class<C> Provided the entity instance, return its ClassType
	 * @throws ClassCastException
	 */
	@SuppressWarnings("unchecked")
	public static <C> Class<C> getClassType(C object) throws ClassCastException {
		// Returns the runtime class, which can be a subclass of C. A null object throws
		// NullPointerException.
		return (Class<C>) object.getClass();
	}
	
	/**
	 * @param <C>
	 * @param objects
	 * @return Class<C> Provided the collection of instances, gets the component type class
	 * @throws ClassCastException
	 */
	@SuppressWarnings("unchecked")
	public static <C> Class<C> getClassType(Collection<C> objects) throws ClassCastException {
		// For a non-empty collection this is the runtime class of the first element; for example,
		// a List<Number> starting with an Integer gives Integer.class. For an empty collection it
		// returns null, since a collection's class has no component type.
		return objects != null && objects.size() > 0 ? ClassLoadUtil.getClassType(objects.iterator().next()) : (Class<C>) objects.getClass().getComponentType();
	}
	
	/**
	 * @param <C>
	 * @param objects
	 * @return Class<C> Provided the array of instances, gets the component type class
	 * @throws ClassCastException
	 */
	@SuppressWarnings("unchecked")
	public static <C> Class<C> getClassType(C[] objects) throws ClassCastException {
		// For a non-empty array this is the first element's class; for example, Number[]{1, 2.0}
		// gives Integer.class. For an empty array it is the declared component type, so new
		// Number[0] gives Number.class. A null first element throws NullPointerException.
		return objects != null && objects.length > 0 ? ClassLoadUtil.getClassType(objects[0]) : (Class<C>) objects.getClass().getComponentType();
	}
	
	/**
	 * @param <C>
	 * @param list
	 * @return
	 * @throws ClassCastException
	 */
	@SuppressWarnings("unchecked")
	public static <C> Class<List<C>> getTypeList(List<C> list) throws ClassCastException {
		// Gives the concrete class of the argument, such as ArrayList.class. Type arguments are
		// erased, so C is not checked.
		return (Class<List<C>>) list.getClass();
	}
	
	/**
	 * @param <C>
	 * @param object
	 * @return
	 * @throws ClassCastException
	 */
	@SuppressWarnings("unchecked")
	public static <C> Class<List<C>> getTypeList(C object) throws ClassCastException {
		List<C> list = new ArrayList<C>();
		// Always returns ArrayList.class whatever the argument, because the element type is
		// erased.
		return (Class<List<C>>) list.getClass();
	}
	
	/**
	 * @param <C>
	 * @param entityClass
	 * @return
	 * @throws ClassCastException
	 */
	@SuppressWarnings("unchecked")
	public static <C> Class<C[]> getTypeArray(Class<C> entityClass) throws ClassNotFoundException, ClassCastException {
        // Builds an empty array only to read its class; for example, String.class gives
        // String[].class.
        return (Class<C[]>) Array.newInstance(entityClass, 0).getClass();
	}
	
	/**
	 * @param <T>
	 * @param entities
	 * @return
	 * @throws ClassNotFoundException
	 * @throws ClassCastException
	 */
	public static <T> List<T> getTypedList(T[] entities) throws ClassNotFoundException, ClassCastException {
		// Copies into a mutable ArrayList, so adding or removing on the result leaves the array
		// untouched.
		return new ArrayList<T>(Arrays.asList(entities));
	}
	
	/**
	 * @param <C>
	 * @param objClass
	 * @return
	 * @throws ClassCastException
	 */
	@SuppressWarnings("unchecked")
	public static <C> Class<List<C>> getTypeList(Class<? extends C> objClass) throws ClassCastException {
		List<C> list = new ArrayList<C>();
		return (Class<List<C>>) list.getClass();
	}

	/**
	 * @param <C>
	 * @param className
	 * @return Class<C>
	 * @throws ClassNotFoundException
	 * @throws ClassCastException
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static <C> Class<C> getClassType(String className) throws ClassNotFoundException, ClassCastException {
		// Resolves through ClassLoadUtil's own loader; pass a ClassLoader to reach classes from
		// another one.
        // Nothing checks that the loaded class matches C; a mismatch only shows where the caller
        // uses the result.
        return (Class<C>) (Class) loader.loadClass(className);
	}

	public static <C> Class<C> getClassType(String className, ClassLoader classLoader) throws ClassNotFoundException, ClassCastException {
        return (Class<C>) (Class) classLoader.loadClass(className);
	}
	
	/**
	 * @param <X>
	 * @param collection
	 * @return
	 * @throws ClassCastException
	 */
	@SuppressWarnings({ "unchecked" })
	public static <X> X[] toArray(Collection<X> collection) throws ClassCastException {
		// The array is built with the closest common class of the non-null elements; an empty or
		// all-null collection still gives an Object[].
		return collection.toArray((X[]) Array.newInstance(commonElementType(collection), collection.size()));
	}

	private static Class<?> commonElementType(Collection<?> collection) {
		Class<?> type = null;
		for (Object item : collection) {
			if (item == null) {
				continue;
			}
			if (type == null) {
				type = item.getClass();
			}
			while (!type.isInstance(item)) {
				type = type.getSuperclass();
			}
		}
		return type == null ? Object.class : type;
	}
	
	/**
	 * @param <C>
	 * @param obj
	 * @param objectClassType
	 * @return
	 * @throws ClassNotFoundException
	 * @throws ClassCastException
	 */
	public static <C> C bindObjectDate(Object obj, Class<C> objectClassType) throws ClassNotFoundException, ClassCastException {
		try {
			ObjectMapper objectMapper = ClassLoadUtil.mapper.copy();
			// These settings go onto a copy of the shared mapper, so they apply only to this call.
			objectMapper.configure(DeserializationFeature.FAIL_ON_NULL_FOR_PRIMITIVES, false);
			objectMapper.configure(DeserializationFeature.FAIL_ON_NUMBERS_FOR_ENUMS, false);
			// Dates are written and read as month, then day, then four-digit year.
			objectMapper.setDateFormat(new SimpleDateFormat("MM/dd/yyyy"));
			// This is a round trip: obj is written to JSON bytes and read back as objectClassType,
			// so only properties the mapper can both write and read carry over.
			return objectMapper.readValue(objectMapper.writeValueAsBytes(obj), objectClassType);
		} catch (Exception ex) {
			String message = MessageFormat.format("Bind not possible for object: {0} to Class: {1}", obj, objectClassType);
			InternalLogger.log(ClassLoadUtil.class, message, ex);
			// Every failure surfaces as an unchecked ClassCastException carrying only the message;
			// the cause is logged, not chained.
			throw new ClassCastException(message);
		}
	}
	
	/**
	 * @param <C>
	 * @param obj
	 * @param objectClassType
	 * @return
	 * @throws ClassNotFoundException
	 * @throws ClassCastException
	 */
	public static <C> C bindObject(Object obj, Class<C> objectClassType) throws ClassNotFoundException, ClassCastException {
		try {
			return bindTo(mapper.writeValueAsBytes(obj), objectClassType);
		} catch (Exception ex) {
			String message = MessageFormat.format("Bind not possible for object: {0} to Class: {1}", obj, objectClassType);
			InternalLogger.log(ClassLoadUtil.class, message, ex);
			throw new ClassCastException(message);
		}
	}

	/**
	 * @param <C>
	 * @param obj
	 * @param objectClassType
	 * @param translateMap
	 * @return
	 * @throws ClassNotFoundException
	 * @throws ClassCastException
	 */
	public static <C> C bindObject(Object obj, Class<C> objectClassType, Map<String, String> translateMap) throws ClassNotFoundException, ClassCastException {
		try {
			// Reads through a DynaMap so property names can be renamed before the final read into
			// objectClassType.
			DynaMap map = bindTo(mapper.writeValueAsBytes(obj), DynaMap.class);
			map = translate(map, translateMap);
			return bindTo(mapper.writeValueAsBytes(map), objectClassType);
		} catch (Exception ex) {
			String message = MessageFormat.format("Bind not possible for object: {0} to Class: {1}", obj, objectClassType);
			InternalLogger.log(ClassLoadUtil.class, message, ex);
			throw new ClassCastException(message);
		}
	}
	
	/**
	 * @param <C>
	 * @param obj
	 * @param objectClassType
	 * @return
	 * @throws ClassNotFoundException
	 * @throws ClassCastException
	 */
	public static <C> List<C> bindList(Object obj, Class<C> objectClassType) throws ClassNotFoundException, ClassCastException {
		try {
			List<C> list = new ArrayList<C>();
			// The whole input is read as a plain List, then each element is converted on its own.
			// A null obj serializes to JSON null, which gives an empty list rather than an error.
			List<?> commonList = bindTo(mapper.writeValueAsBytes(obj), List.class);
			if(commonList != null && !commonList.isEmpty()) {
				for(Object object: commonList) {
					C targetObj = bindTo(mapper.writeValueAsBytes(object), objectClassType);
					list.add(targetObj);
				}
			}
			return list;
		} catch (Exception ex) {
			String message = MessageFormat.format("Bind not possible for object: {0} to Class: {1}", obj, objectClassType);
			InternalLogger.log(ClassLoadUtil.class, message, ex);
			throw new ClassCastException(message);
		}
	}
	
	/**
	 * @param <C>
	 * @param obj
	 * @param objectClassType
	 * @param translateMap
	 * @return
	 * @throws ClassNotFoundException
	 * @throws ClassCastException
	 */
	public static <C> List<C> bindList(Object obj, Class<C> objectClassType, Map<String, String> translateMap) throws ClassNotFoundException, ClassCastException {
		try {
			List<C> list = new ArrayList<C>();
			List<?> commonList = bindTo(mapper.writeValueAsBytes(obj), List.class);
			if(commonList != null && !commonList.isEmpty()) {
				for(Object object: commonList) {
					DynaMap map = bindTo(mapper.writeValueAsBytes(object), DynaMap.class);
					map = translate(map, translateMap);
					C targetObj = bindTo(mapper.writeValueAsBytes(map), objectClassType);
					list.add(targetObj);
				}
			}
			return list;
		} catch (Exception ex) {
			String message = MessageFormat.format("Bind not possible for object: {0} to Class: {1}", obj, objectClassType);
			InternalLogger.log(ClassLoadUtil.class, message, ex);
			throw new ClassCastException(message);
		}
	}
	
	/**
	 * Renames keys in place and returns the same map; for example, {a:1} with {a→b} becomes {b:1}.
	 * Keys not in the map, or whose target FormatUtils.isValid rejects, stay as they are. An
	 * existing target key is overwritten.
	 */
	public static DynaMap translate(DynaMap map, Map<String, String> translateMap) {
		if(translateMap != null && !translateMap.isEmpty()) {
			Iterator<String> keys = translateMap.keySet().iterator();
			while(keys.hasNext()) {
				String key = keys.next();
				if(map.containsKey(key)) {
					String newKey = translateMap.get(key);
					if(FormatUtils.isValid(newKey)) {
						map.put(newKey, map.get(key));
						map.remove(key);
					}
				}
			}
		}
		return map;
	}
	
	/**
	 * @param <C>
	 * @param objStr
	 * @param objectClassType
	 * @return
	 * @throws ClassNotFoundException
	 * @throws ClassCastException
	 */
	public static <C> C bindString(String objStr, Class<C> objectClassType) throws ClassNotFoundException, ClassCastException {
		try {
			// getBytes encodes objStr as UTF-8.
			return bindTo(objStr.getBytes(StandardCharsets.UTF_8), objectClassType);
		} catch (Exception ex) {
			String message = MessageFormat.format("Bind not possible for object: {0} to Class: {1}", objStr, objectClassType);
			InternalLogger.log(ClassLoadUtil.class, message, ex);
			throw new ClassCastException(message);
		}
	}
	
	/**
	 * @param <C>
	 * @param objStr
	 * @param objectClassType
	 * @return
	 * @throws ClassNotFoundException
	 * @throws ClassCastException
	 */
	public static <C> List<C> bindStringList(String objStr, Class<C> objectClassType) throws ClassNotFoundException, ClassCastException {
		try {
			List<C> list = new ArrayList<C>();
			List<?> commonList = bindTo(objStr.getBytes(StandardCharsets.UTF_8), List.class);
			if(commonList != null && !commonList.isEmpty()) {
				for(Object object: commonList) {
					C targetObj = bindTo(mapper.writeValueAsBytes(object), objectClassType);
					list.add(targetObj);
				}
			}
			return list;
		} catch (Exception ex) {
			String message = MessageFormat.format("Bind not possible for object: {0} to Class: {1}", objStr, objectClassType);
			InternalLogger.log(ClassLoadUtil.class, message, ex);
			throw new ClassCastException(message);
		}
	}
	
	/**
	 * @param <C>
	 * @param byteArray
	 * @param objectClassType
	 * @return
	 * @throws ClassNotFoundException
	 * @throws ClassCastException
	 */
	public static <C> C bindTo(byte[] byteArray, Class<C> objectClassType) throws ClassNotFoundException, ClassCastException {
		try {
			// The throw lands in the catch below, which logs again and throws a fresh
			// ClassCastException.
			if(byteArray == null || objectClassType == null) {
				String message = MessageFormat.format("Bind not possible for object: {0} to Class: {1}", byteArray, objectClassType);
				InternalLogger.log(ClassLoadUtil.class, message);
				throw new ClassCastException(message);
			}
			return mapper.readValue(byteArray, objectClassType);
		} catch (Exception ex) {
			String message = MessageFormat.format("Bind not possible for object: {0} to Class: {1}", byteArray, objectClassType);
			InternalLogger.log(ClassLoadUtil.class, message, ex);
			throw new ClassCastException(message);
		}
	}
	
	/**
	 * @param <C>
	 * @param object
	 * @return
	 */
	public static <C extends Serializable> C cloneObject(C object) {
		// Deep copy through Java serialization; every reachable field must be serializable, or
		// SerializationException is thrown.
		return SerializationUtils.<C>clone(object);
	}
	
	/**
	 * @param <C>
	 * @param object
	 * @return
	 */
	public static <C> C cloneIfObject(C object) {
		// Returns a clone only for a Cloneable object; otherwise the same instance comes back.
		return ObjectUtils.cloneIfPossible(object);
	}
	
	/**
	 * @param <C>
	 * @param classFullName
	 * @param classType
	 * @return
	 * @throws ClassNotFoundException
	 * @throws IllegalAccessException
	 * @throws InstantiationException
	 */
	public static <C> C getObject(String classFullName, Class<C> classType) throws ClassNotFoundException, IllegalAccessException, InstantiationException {
		// The lookup uses classType's loader, so classFullName need not name classType itself.
		return getObject(classFullName, classType.getClassLoader());
	}
	
	/**
	 * @param <C>
	 * @param classFullName
	 * @param classLoader
	 * @return
	 * @throws ClassNotFoundException
	 * @throws IllegalAccessException
	 * @throws InstantiationException
	 */
	public static <C> C getObject(String classFullName, ClassLoader classLoader) throws ClassNotFoundException, IllegalAccessException, InstantiationException {
		Class<C> objectClass = getClassType(classFullName, classLoader);
		// Class.newInstance needs an accessible no-argument constructor and passes on any checked
		// exception that constructor throws.
		return objectClass.newInstance();
	}
	
	/**
	 * @param <C>
	 * @param classFullName
	 * @return
	 * @throws ClassNotFoundException
	 * @throws IllegalAccessException
	 * @throws InstantiationException
	 */
	public static <C> C getObject(String classFullName) throws ClassNotFoundException, IllegalAccessException, InstantiationException {
		Class<C> objectClass = getClassType(classFullName);
		return objectClass.newInstance();
	}
	
	/**
	 * @param <C>
	 * @param classType
	 * @return
	 * @throws ClassNotFoundException
	 * @throws IllegalAccessException
	 * @throws InstantiationException
	 */
	public static <C> C getObject(Class<C> classType) throws ClassNotFoundException, IllegalAccessException, InstantiationException {
		return classType.newInstance();
	}
	
	/**
	 * @param <E>
	 * @param entity
	 * @param entityClass
	 * @return Boolean. </p>
	 * True if the instance belongs to the given class </br>
	 * False otherwise
	 */
	public static <E> Boolean isSameClassType(E entity, Class<E> entityClass) {
		// Compares canonical names, so same-named classes from different loaders count as equal
		// and a subclass instance gives false. An anonymous or local entityClass has no canonical
		// name and throws NullPointerException.
		return entityClass.getCanonicalName().equals(entity.getClass().getCanonicalName());
	}
	
	/**
	 * @param object
	 * @return
	 */
	public static String toJsonString(Object object) {
		try {
			// Falls back to Gson when Jackson cannot write the object, so the output format can
			// differ between the two.
			return mapper.writeValueAsString(object);
		} catch (JsonProcessingException e) {
			return gson.toJson(object);
		}
	}
	
	/**
	 * @param <T>
	 * @param value
	 * @return
	 */
	public static <T> Boolean isCollection(T value) {
		// Arrays count here, but Maps do not, since Map is not a Collection.
		return value != null && (Collection.class.isInstance(value) || value.getClass().isArray());
	}
	
	/**
	 * @param <C>
	 * @param mainObject
	 * @param other
	 * @return
	 */
	public static <C> Boolean compare(C mainObject, C other) {
		if(mainObject != null && other != null) {
			// A fresh default mapper, not the shared one, so settings made on the shared mapper do
			// not affect comparison.
			ObjectMapper mapper = new ObjectMapper();
			try {
				String otherSrc = mapper.writeValueAsString(other);
				String thisSrc = mapper.writeValueAsString(mainObject);
				// Compares JSON text, so property order and naming decide equality. If either
				// argument is null, the result is false.
				return thisSrc.equals(otherSrc);
			} catch (JsonProcessingException e) {
				InternalLogger.log(ClassLoadUtil.class, "ERROR on Compare ",e);	
				return false;
			}
		} else 
			return false;
	}
	
	/**
	 * @param <C>
	 * @param source
	 * @param dest
	 * @return
	 */
	public static <C> C copy(Object source, C dest) {
		try {
			// BeanUtils takes the destination first. Errors are only logged, so dest can come back
			// partly filled.
			BeanUtils.copyProperties(dest, source);
		} catch (Exception e) {
			InternalLogger.log(ClassLoadUtil.class, "ERROR while coping source object to destination ", e);
		}
		return dest;
	}
	
	/**
	 * @param <C>
	 * @param source
	 * @param destClass
	 * @return
	 * @throws Exception
	 */
	public static <C> C copy(Object source, Class<C> destClass) throws Exception {
		// destClass needs an accessible no-argument constructor.
		return copy(source, destClass.newInstance());
	}

	/**
	 * @param <C>
	 * @param obj
	 * @return
	 */
	public static <C> C serialize(Object obj) {
		// A non-Serializable obj throws ClassCastException here, before any stream work.
		Serializable object = Serializable.class.cast(obj);
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		SerializationUtils.serialize(object, outStream);
		return SerializationUtils.deserialize(outStream.toByteArray());
	}
	
	/**
	 * @param <C>
	 * @param obj
	 * @return
	 */
	public static <C> Collection<C> serializeList(Object obj) {
		Serializable object = Serializable.class.cast(obj);
		Collection<C> list = (Collection<C>) serialize(obj);
		// Each element is copied again after the whole collection was already copied; the result
		// is always a List.
		return list.stream().map(item -> {
			C element = serialize(item);
			return element;
		}).collect(Collectors.toList());
	}
}
