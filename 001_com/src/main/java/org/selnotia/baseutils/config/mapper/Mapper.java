/*
 * Contract for a scan that fills a ConfigMap from a path and records whether it has finished.
 */
package org.selnotia.baseutils.config.mapper;

import org.selnotia.baseutils.dto.ConfigMap;

public interface Mapper {

	void scan() throws UnsupportedOperationException;
	
	ConfigMap getMap();

	String getPath();

	Boolean isCompleted();

	void setCompleted();

}
