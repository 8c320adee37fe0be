/*
 * Shared base for mappers that fill a ConfigMap from a path. The constructors record the path and
 * stamp the map with it and with a name from the subclass's getTypeName. call and run run scan
 * only while the completed flag is unset and then set it; call also returns the map.
 * processResults registers the map in the global registry chosen by its source type.
 */
package org.selnotia.baseutils.config.mapper;

import java.util.Map;

import org.selnotia.baseutils.config.ConfigRegistry;
import org.selnotia.baseutils.config.GlobalRegistry;
import org.selnotia.baseutils.dto.ConfigMap;
import org.selnotia.baseutils.util.InternalLogger;

public abstract class BaseMapper implements RunnableMapper, CallableMapper {
	/**
	 * Starts as an empty map; the two-argument constructors replace it, and setMap can swap it
	 * later.
	 */
	protected ConfigMap map = new ConfigMap();
	private String path;
    private Boolean completed = Boolean.FALSE;
    
	
	/**
	 * Leaves path null and the map with no name or path; subclass constructors still set the map's
	 * type.
	 */
	public BaseMapper() {		
	}
	public BaseMapper(String path) {
		this.path = path;
		map.setPath(path);
		// getTypeName runs inside the superclass constructor, before subclass fields are
		// initialised, so overrides may rely only on their argument.
		map.setName(getTypeName(path));
	}
	public BaseMapper(String path, ConfigMap map) {
		this.map = map;
		this.path = path;
		this.map.setName(getTypeName(path));
		this.map.setPath(path);
	}
	public BaseMapper(String path, Map<String, String> map) {
		this.map = new ConfigMap(map);
		this.path = path;
		this.map.setName(getTypeName(path));
		this.map.setPath(path);
	}
	
	/* (non-Javadoc)
	 * @see java.util.concurrent.Callable#call()
	 */
	@Override
	public ConfigMap call() throws Exception {
		// If scan throws, completed stays unset and the exception reaches the caller or, when
		// submitted to a pool, the Future.
		if (!isCompleted()) {
			scan();
			setCompleted();
		}
		return map;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
		if (!isCompleted()) {
			// Same guard as call; this works under Runnable because scan declares only an
			// unchecked exception.
			scan();
			setCompleted();
		}
	}
	
	/* (non-Javadoc)
	 * @see org.selnotia.baseutils.config.mapper.Mapper#scan()
	 */
	@Override
	public abstract void scan() throws UnsupportedOperationException;
	
	/* (non-Javadoc)
	 * @see org.selnotia.baseutils.config.mapper.Mapper#getMap()
	 */
	@Override
	public ConfigMap getMap() {
		return map;
	}

	/* (non-Javadoc)
	 * @see org.selnotia.baseutils.config.mapper.Mapper#getPath()
	 */
	@Override
	final public String getPath() {
		return path;
	}
	
	/* (non-Javadoc)
	 * @see org.selnotia.baseutils.config.mapper.Mapper#isCompleted()
	 */
	@Override
	public Boolean isCompleted() {
		return completed;
	}
	
	/* (non-Javadoc)
	 * @see org.selnotia.baseutils.config.mapper.Mapper#setCompleted()
	 */
	@Override
	public void setCompleted() {
		this.completed = Boolean.TRUE;
	}

	public void setMap(ConfigMap map) {
		this.map = map;
	}

	/**
	 * Refreshes the name and path on the current map but leaves its type unchanged.
	 */
	public void setPath(String path) {
		this.path = path;
		map.setName(getTypeName(path));
		map.setPath(path);
	}
	
	protected abstract String getTypeName(String path);

	/**
	 * Any failure, including a map with no type, is logged rather than thrown, so the surrounding
	 * scan still finishes.
	 */
	protected void processResults() {
		try {
			ConfigRegistry reg = GlobalRegistry.getInstance().getRegistry(map.getType().getRegistryKey());
			if (reg != null) {
				reg.add(map);
			}
		} catch (Exception e) {
			InternalLogger.log(getClass(), "ERROR in registering element ", e);
		}
	}
}
