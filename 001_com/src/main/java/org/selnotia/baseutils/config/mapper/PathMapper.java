/*
 * Maps a directory. scan registers the map under its name in the path registry, records each
 * regular file in it as base name to file path, and hands each subdirectory to the shared
 * MappingExecutor, which scans it with a mapper chosen by SourceType. The map is then registered
 * by type through processResults.
 */
package org.selnotia.baseutils.config.mapper;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import org.apache.commons.io.FileUtils;
import org.selnotia.baseutils.config.GlobalRegistry;
import org.selnotia.baseutils.dto.ConfigMap;
import org.selnotia.baseutils.enums.SourceType;
import org.selnotia.baseutils.util.InternalLogger;

public class PathMapper extends BaseMapper {
	public PathMapper() {
		getMap().setType(SourceType.PATH);
	}
	public PathMapper(String path) {
		super(path);
		getMap().setType(SourceType.PATH);
	}
	public PathMapper(String path, ConfigMap map) {
		super(path, map);
		getMap().setType(SourceType.PATH);
	}
	public PathMapper(String path, Map<String, String> map) {
		super(path, map);
		getMap().setType(SourceType.PATH);
	}
	
	/* (non-Javadoc)
	 * @see org.selnotia.baseutils.config.mapper.BaseMapper#scan()
	 */
	@Override
	public void scan() throws UnsupportedOperationException {
		try {
			// Registration under the name happens before any file in the directory is read.
			GlobalRegistry.getInstance().getPathRegistry().register(map.getName(), map);
			process(getPath());
			processResults();
			InternalLogger.log(getClass(), "Mapping performed: " + map.getPath());
		} catch (Exception e) {
			InternalLogger.log(getClass(), "ERROR: Mapping aborted", e);
		}
	}
	
	private void process(String path) throws ExecutionException {
		File target = FileUtils.getFile(path);
		// A missing path gives nothing to map, and so does a plain file, because listFiles returns
		// null for it.
		if (target != null && target.exists()) {
			File[] files = target.listFiles();
			if (files != null && files.length > 0) {
				for (File file : files) {
					process(file);
				}
			}
		}
	}
	
	private void process(File file) throws ExecutionException {
		if (file != null && file.exists()) {
			if (file.isDirectory()) {
				// The executor picks a mapper for the absolute path and scans it on this thread,
				// so each subdirectory finishes before this loop continues.
				MappingManager.getInstance().getExecutor().execute(file.getAbsolutePath());
			} else {
				String fullName = file.getName();
				// Only the text before the first dot is kept: "db.prod.properties" becomes "db",
				// so files sharing that prefix map to the same key.
				String name = fullName.split("\\.")[0];
				map.put(name, file.getPath());
			}
		}
	}

	@Override
	protected String getTypeName(String absolutePath) {
		// Uses the platform separator; for example "/srv/conf" gives "conf", and a path with no
		// separator gives -1 + 1 = 0, keeping the whole string.
		int idx = absolutePath.lastIndexOf(System.getProperty("file.separator"));
		idx++;
		return absolutePath.substring(idx);
	}
}
