/*
 * Joins the mapper contract with Callable so a mapper can be submitted to an ExecutorService; the
 * default call returns an empty map without scanning.
 */
package org.selnotia.baseutils.config.mapper;

import java.util.concurrent.Callable;

import org.selnotia.baseutils.dto.ConfigMap;

public interface CallableMapper extends Mapper, Callable<ConfigMap> {

	@Override
	default ConfigMap call() throws Exception {
		return new ConfigMap();
	}
}
