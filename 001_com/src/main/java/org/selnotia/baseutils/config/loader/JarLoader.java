/*
 * Implements the File-based loader contract; load returns null for any file and class.
 */
package org.selnotia.baseutils.config.loader;

import java.io.File;

public class JarLoader implements FileLoader {

	@Override
	public <C> C load(File source, Class<C> configClass) {
		return null;
	}
	
	private void loadJar(File file) {
		
		
	}

}
