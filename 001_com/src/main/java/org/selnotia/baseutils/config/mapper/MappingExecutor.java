/*
 * Runs mappers synchronously on the calling thread: execute chooses a mapper by the path's
 * SourceType and runs its scan if it is not yet completed. It holds no thread pool, so init only
 * sets the flag that execute requires, and terminate does nothing.
 */
package org.selnotia.baseutils.config.mapper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import org.selnotia.baseutils.common.BaseExecutor;
import org.selnotia.baseutils.config.ConfigRegistry;
import org.selnotia.baseutils.config.GlobalRegistry;
import org.selnotia.baseutils.dto.ConfigMap;
import org.selnotia.baseutils.enums.SourceType;
import org.selnotia.baseutils.util.InternalLogger;

/**
 * The Executor service will manage the mapping and classloading processes as a sole instance
 *
 */
public class MappingExecutor extends BaseExecutor<String> {
    
    private List<ScanHolder> scans = new ArrayList<>();
    private Boolean initialised = Boolean.FALSE;
    
    @PostConstruct
    public void init() {
    	try {
    		initialised = Boolean.TRUE;
    	} catch (Exception e) {
    		InternalLogger.log(getClass(), "ERROR: initialising the MappingExecutor", e);
    	}
    }

	public Boolean isInitialised() {
		return initialised;
	}

	/**
	 * Throws UnsupportedOperationException until init has run; reflection failures while building
	 * the mapper are logged and the path is ignored.
	 */
	@Override
	public void execute(String path) throws ExecutionException, UnsupportedOperationException {
    	if (isInitialised()) {
    		try {
				CallableMapper mapper = SourceType.getSourceType(path).getMapper(path);
				// Registering the result is left to the scan itself, as PathMapper does through
				// processResults.
				if (!mapper.isCompleted()) {
		    		mapper.scan();
					mapper.setCompleted();
				}
	    	} catch (ClassNotFoundException | IllegalAccessException | InstantiationException e) {
				InternalLogger.log(getClass(), "ERROR on execute", e);
			}
    	} else {
    		throw new UnsupportedOperationException("ERROR not yet initialized");
    	}
	}
    
    /**
     * Registers a mapper's map in the registry keyed by its source type, logging any failure,
     * including a map with no type.
     */
    private void processResults(Mapper mapper) {
		try {
			ConfigMap map = mapper.getMap();
			ConfigRegistry reg = GlobalRegistry.getInstance().getRegistry(map.getType().getRegistryKey());
			if (reg != null) {
				reg.add(map);
			}
		} catch (Exception e) {
			InternalLogger.log(getClass(), "ERROR in element ", e);
		}
    }
    
    @PreDestroy
    public void terminate() {
    }
}
