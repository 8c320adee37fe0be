/*
 * Mapper for the STORE source type: the constructors tag the map with SourceType.STORE, and the
 * map's name is the path unchanged.
 */
package org.selnotia.baseutils.config.mapper;

import java.util.Map;

import org.selnotia.baseutils.dto.ConfigMap;
import org.selnotia.baseutils.enums.SourceType;

public class StoreMapper extends BaseMapper {
	public StoreMapper() {
		getMap().setType(SourceType.STORE);
	}
	public StoreMapper(String path) {
		super(path);
		getMap().setType(SourceType.STORE);
	}
	public StoreMapper(String path, ConfigMap map) {
		super(path, map);
		getMap().setType(SourceType.STORE);
	}
	public StoreMapper(String path, Map<String, String> map) {
		super(path, map);
		getMap().setType(SourceType.STORE);
	}
	
	/* (non-Javadoc)
	 * @see org.selnotia.baseutils.config.mapper.BaseMapper#scan()
	 */
	@Override
	public void scan() throws UnsupportedOperationException {
		
	}
	
	@Override
	protected String getTypeName(String absolutePath) {
		// The path text becomes the name as is: for example, "main" gives the name "main".
		return absolutePath;
	}
}
