/*
 * Mapper for the JAR source type. Each constructor tags the map with SourceType.JAR after the base
 * constructor has run, and the map's name is the text after the last dot of the path.
 */
package org.selnotia.baseutils.config.mapper;

import java.util.Map;

import org.selnotia.baseutils.dto.ConfigMap;
import org.selnotia.baseutils.enums.SourceType;
import org.selnotia.baseutils.util.FormatUtils;

public class JarMapper extends BaseMapper {
	public JarMapper() {		
		getMap().setType(SourceType.JAR);
	}
	public JarMapper(String path) {
		super(path);
		getMap().setType(SourceType.JAR);
	}
	public JarMapper(String path, ConfigMap map) {
		super(path, map);
		getMap().setType(SourceType.JAR);
	}
	public JarMapper(String path, Map<String, String> map) {
		super(path, map);
		getMap().setType(SourceType.JAR);
	}
	
	/* (non-Javadoc)
	 * @see org.selnotia.baseutils.config.mapper.BaseMapper#scan()
	 */
	@Override
	public void scan() throws UnsupportedOperationException {
		
	}
	
	@Override
	protected String getTypeName(String path) {
		// A path that FormatUtils.isValid rejects gets an empty name.
		String name = "";
		if (FormatUtils.isValid(path)) {
			// With no dot, lastIndexOf gives -1 and the whole path is kept; for example
			// "lib.core.jar" yields "jar".
			int lastDot = path.lastIndexOf(".");
			name = path.substring(lastDot + 1);
		}
		return name;
	}
}
