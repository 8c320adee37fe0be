package com.elderia.orson.common.transport.task;

import com.elderia.orson.common.data.dto.Metadata;
import com.elderia.orson.common.data.entities.Entity;

import java.lang.reflect.InvocationTargetException;

import org.apache.commons.beanutils.BeanUtils;
import org.selnotia.baseutils.util.InternalLogger;

/**
 * Additional metadata needed to perform operation work.
 *
 * @param <E> extends Entity
 * @see com.elderia.orson.common.data.dto.Metadata
 */
public class TaskMetadata<E extends Entity> extends Metadata<E> {

	@SuppressWarnings("unchecked")
	public TaskMetadata(){
	}

	@SuppressWarnings("unchecked")
	public TaskMetadata(Metadata<E> metadata){
		try {
			// Copies bean properties from the given metadata into this one.
			BeanUtils.copyProperties(this, metadata);
		} catch (IllegalAccessException | InvocationTargetException e) {
			// On failure the error is logged and rethrown with its cause, so construction fails.
			InternalLogger.log(getClass(), "Error initializing task metadata.");
			throw new IllegalStateException("Error initializing task metadata.", e);
		}
	}

	public TaskMetadata(Class<E> entityClass){
		super(entityClass);
	}

	public TaskMetadata(Class<E> entityClass, String collectionName) {
		// Chained so the entity class is set before the collection name.
		this(entityClass);
		setCollectionName(collectionName);
	}

	/**
	 * Store size and page for filling buffer from result set.
	 * @param size Number of items to store in each buffer.
	 * @param page Which page of buffer to fill.
	 */
	public void putBuffer(Integer size, Integer page){
		// Size and page are stored even when size is not positive. A null size stores first, then
		// throws on the comparison below.
		setSize(size);
		setPage(page);
		// Pagination is only switched on, never off. A size of 0 leaves any earlier paginated flag
		// as it was.
		if(size > 0){
			setPaginated(true);
		}
	}

	/**
	 * Store size and skip for filling buffer from result set.
	 * @param size Number of items to store in each buffer.
	 * @param skip How many items in the query to skip.
	 */
	public void putSkip(Integer size, Integer skip){
		setSize(size);
		setSkip(skip);
		// Same rule as putBuffer: a positive size turns pagination on, and 0 or a negative size
		// leaves the flag unchanged.
		if(size > 0){
			setPaginated(true);
		}
	}
}
