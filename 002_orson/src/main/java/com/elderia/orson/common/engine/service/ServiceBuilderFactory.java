/*
 * Hands out a new ServiceBuilder on each call, all sharing the ConfigurationManager singleton
 * captured once when this class initializes; type parameters are inferred at the call site.
 */
package com.elderia.orson.common.engine.service;

import org.selnotia.baseutils.config.ConfigurationManager;

/**
 * @Description Creates service builders sharing the configuration manager.
 */
public class ServiceBuilderFactory {

	private static ConfigurationManager configurationManager = ConfigurationManager
			.getInstance();

	private ServiceBuilderFactory() {
	}

	public static <O, S extends BaseService<O>> ServiceBuilder<S, O> getServiceBuilder() {

		return new ServiceBuilder<S, O>(configurationManager);
	}
}
