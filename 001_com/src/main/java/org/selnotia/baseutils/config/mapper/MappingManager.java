/*
 * Eagerly created singleton that owns one MappingExecutor, initialises it in its private
 * constructor, and forwards path scans to it; runScan and scan both call execute with the same
 * path.
 */
package org.selnotia.baseutils.config.mapper;

import java.util.concurrent.ExecutionException;

public class MappingManager {
	private static final MappingManager instance = new MappingManager();
	private MappingExecutor executor = new MappingExecutor();
	
	private MappingManager() {
		executor.init();
	}

	/**
	 * @return the instance
	 */
	public static MappingManager getInstance() {
		return instance;
	}
	
	/**
	 * Package-private; PathMapper uses it to hand each subdirectory to this same executor.
	 */
	MappingExecutor getExecutor() {
		return executor;
	}
	
	public void runScan(String path) throws IllegalAccessException, InstantiationException, ClassNotFoundException, ExecutionException, InterruptedException {
		executor.execute(path);
	}
	
	public void scan(String path) throws IllegalAccessException, InstantiationException, ClassNotFoundException, ExecutionException, InterruptedException {
		executor.execute(path);
	}
}
