/*
 * Mapper for Java packages: scan runs FastClasspathScanner restricted to the path as a package
 * spec and maps each standard class's simple name to its fully qualified name. The map is tagged
 * PACKAGE and named after the last segment of the package path.
 */
package org.selnotia.baseutils.config.mapper;

import io.github.lukehutch.fastclasspathscanner.FastClasspathScanner;
import io.github.lukehutch.fastclasspathscanner.scanner.ScanResult;

import java.util.List;
import java.util.Map;

import org.selnotia.baseutils.dto.ConfigMap;
import org.selnotia.baseutils.enums.SourceType;
import org.selnotia.baseutils.util.FormatUtils;
import org.selnotia.baseutils.util.InternalLogger;

public class PackageMapper extends BaseMapper {

	public PackageMapper() {
		getMap().setType(SourceType.PACKAGE);
	}
	public PackageMapper(String path) {
		super(path);
		getMap().setType(SourceType.PACKAGE);
	}
	public PackageMapper(String path, ConfigMap map) {
		super(path, map);
		getMap().setType(SourceType.PACKAGE);
	}
	public PackageMapper(String path, Map<String, String> map) {
		super(path, map);
		getMap().setType(SourceType.PACKAGE);
	}
	
	/* (non-Javadoc)
	 * @see org.selnotia.baseutils.config.mapper.BaseMapper#scan()
	 */
	@Override
	public void scan() throws UnsupportedOperationException {
		try {
			ScanResult scanResult = new FastClasspathScanner(getPath()).scan();
			List<String> classes = scanResult.getNamesOfAllStandardClasses();
			for (String className : classes) {
				// Only names containing the path text are kept, and classes with the same simple
				// name in different subpackages map to one key.
				if (className.contains(getPath())) {
					int lastDot = className.lastIndexOf(".");
					// For example, "org.app.conf.DbCfg" becomes the key "DbCfg".
					String name = className.substring(lastDot + 1);
					map.put(name, className);
				}
			}
			InternalLogger.log(getClass(), "Mapping performed", map);
		} catch (Exception e) {
			// Failures are logged, not thrown, so call or run still marks the mapper completed
			// afterwards.
			InternalLogger.log(getClass(), "ERROR: Mapping aborted", e);
		}
		
	}
	
	/**
	 * For example, the path "org.app.conf" gives the name "conf"; a path without dots is used
	 * whole.
	 */
	@Override
	protected String getTypeName(String path) {
		String name = "";
		if (FormatUtils.isValid(path)) {
			int lastDot = path.lastIndexOf(".");
			name = path.substring(lastDot + 1);
		}
		return name;
	}
}
