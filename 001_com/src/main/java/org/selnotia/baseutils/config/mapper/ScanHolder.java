package org.selnotia.baseutils.config.mapper;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.beans.Transient;
import java.util.concurrent.Future;

import org.selnotia.baseutils.dto.ConfigMap;

/**
 * Pairs a submitted mapper with the future of its call.
 */
public class ScanHolder<C extends Mapper> {
	private Future<ConfigMap> future;
	private C mapper;
	
	public ScanHolder() {}
	public ScanHolder(Future<ConfigMap> future, C mapper) {
		this.future = future;
		this.mapper = mapper;
	}
	/**
	 * @return the future
	 */
	public Future<ConfigMap> getFuture() {
		return future;
	}
	/**
	 * @param future the future to set
	 */
	public void setFuture(Future<ConfigMap> future) {
		this.future = future;
	}

	/**
	 * @return the mapper
	 */
	public C getMapper() {
		return mapper;
	}
	/**
	 * @param mapper the mapper to set
	 */
	public void setMapper(C mapper) {
		this.mapper = mapper;
	}
	
    /**
     * Kept out of JSON and bean properties.
     */
    @JsonIgnore
    @Transient
    public Boolean isDone() {
    	// Both fields must be set before this is called. Done means the future finished and the
    	// mapper set its flag.
    	return future.isDone() && mapper.isCompleted();
    }
}
