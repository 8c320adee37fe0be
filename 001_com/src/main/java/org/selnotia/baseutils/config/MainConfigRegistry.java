/*
 * Provides the single eagerly created registry that GlobalRegistry installs under "local" as its
 * fallback.
 */
package org.selnotia.baseutils.config;

public class MainConfigRegistry extends BaseConfigRegistry {

	private static MainConfigRegistry instance = new MainConfigRegistry();

	public static MainConfigRegistry getInstance() {
		return instance;
	}

	private MainConfigRegistry() {

	}
}
