/*
 * Narrows the generic loader contract to loaders whose source is a File.
 */
package org.selnotia.baseutils.config.loader;

import java.io.File;

public interface FileLoader extends ConfigLoader<File> {

}
