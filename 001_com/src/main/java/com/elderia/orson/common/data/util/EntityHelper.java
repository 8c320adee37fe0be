package com.elderia.orson.common.data.util;

import com.elderia.orson.common.data.dto.EntityReference;
import com.elderia.orson.common.data.entities.Entity;
import com.elderia.orson.common.data.model.IdList;

import java.util.Collection;
import java.util.stream.Collectors;

import org.selnotia.baseutils.dto.BaseDTO;
import org.selnotia.baseutils.dto.BeanMap;
import org.selnotia.baseutils.enums.ValidState;

/**
 * Static helpers that collect ids, or build keyed maps, from entities and references.
 */
public class EntityHelper {

	private EntityHelper() {
		super();
	}

	public static <E extends Entity> IdList getIds(Collection<E> entities) {
		// Ids are added in the collection's iteration order.
		return entities.stream().map(entity -> entity.getId()).collect(Collectors.toCollection(IdList::new));
	}

	public static <E extends Entity, O extends EntityReference<E>> IdList getReferenceIds(Collection<O> entities) {
		return entities.stream().map(entityRef -> entityRef.getId()).collect(Collectors.toCollection(IdList::new));
	}

	public static <E extends Entity, O extends EntityReference<E>> IdList getReferenceAliases(Collection<O> entities) {
		return entities.stream().map(entityRef -> entityRef.getId()).collect(Collectors.toCollection(IdList::new));
	}

	public static <D extends BaseDTO> void markAll(Collection<D> list, ValidState state) {
		// Every element is changed in place.
		list.forEach(dto -> dto.setValidState(state));
	}

	public static <D extends BaseDTO> void markAllInvalid(Collection<D> list) {
		markAll(list, ValidState.INVALID);
	}

	/**
	 * Puts the elements of a list of the Entity Objects into a BeanMap defined by
	 * the key : Entity.getId().
	 * 
	 * @param <E>      The generic Entity type
	 * @param entities The entities list
	 * @return a BeanMap keyed by id
	 */
	public static <E extends Entity> BeanMap<E> getEntityMap(Collection<E> entities) {
		final BeanMap<E> entityMap = new BeanMap<E>();
		new BeanMap<E>();
		// Entities are put in iteration order, keyed by getId().
		entities.forEach(entity -> {
			entityMap.put(entity.getId(), entity);
		});
		return entityMap;
	}

	/**
	 * Puts the elements of a list of the EntityReference Objects into a BeanMap
	 * defined by the key : EntityReference.getId().
	 * 
	 * @param <E>        The Entity generic type
	 * @param <R>        The EntityReference generic type
	 * @param references The entity reference collection
	 * @return a BeanMap keyed by id
	 */
	public static <E extends Entity, R extends EntityReference<E>> BeanMap<R> getEntityReferenceMap(Collection<R> references) {
		final BeanMap<R> referenceMap = new BeanMap<R>();
		new BeanMap<R>();
		references.forEach(reference -> {
			referenceMap.put(reference.getId(), reference);
		});
		return referenceMap;
	}

	/**
	 * Puts the elements of a list of the EntityReference Objects into a BeanMap
	 * defined by the key : EntityReference.getName().
	 * 
	 * @param <E>        The Entity generic type
	 * @param <R>        The EntityReference generic type
	 * @param references The entity reference collection
	 * @return a BeanMap keyed by name
	 */
	public static <E extends Entity, R extends EntityReference<E>> BeanMap<R> getEntityReferenceNameMap(Collection<R> references) {
		final BeanMap<R> referenceMap = new BeanMap<R>();
		new BeanMap<R>();
		references.forEach(reference -> {
			// Keyed by name only, so references that differ only in version share one key.
			referenceMap.put(reference.getName(), reference);
		});
		return referenceMap;
	}

	/**
	 * Puts the elements of a list of the EntityReference Objects into a BeanMap
	 * defined by the key : EntityReference.nameVersion().
	 * 
	 * @param <E>        The Entity generic type
	 * @param <R>        The EntityReference generic type
	 * @param references The entity reference collection
	 * @return a BeanMap keyed by name and version
	 */
	public static <E extends Entity, R extends EntityReference<E>> BeanMap<R> getEntityReferenceNameVersionMap(Collection<R> references) {
		final BeanMap<R> referenceMap = new BeanMap<R>();
		new BeanMap<R>();
		references.forEach(reference -> {
			// Keyed by nameVersion(), so each version of a name gets its own entry.
			referenceMap.put(reference.nameVersion(), reference);
		});
		return referenceMap;
	}

}
