/*
 * Reports whether a source string names an existing file that opens as a jar carrying a manifest.
 * Any failure while resolving or opening the file is logged and yields false.
 */
package org.selnotia.baseutils.config.matcher;

import java.io.File;
import java.util.jar.JarFile;

import org.apache.commons.io.FileUtils;
import org.selnotia.baseutils.util.InternalLogger;

public class JarMatcher implements Matcher {

    @Override
    public Boolean match(String source) {
        boolean match = false;
        try {
            File file = FileUtils.getFile(source);
            if (file != null && file.exists() && file.isFile()) {
                // The true argument turns on signature verification, and try-with-resources closes
                // the jar before the result is returned.
                try (JarFile jarFile = new JarFile(file, true)) {
                    match = jarFile != null && jarFile.getManifest() != null;
                }
            }
        } catch (Exception ex) {
            InternalLogger.log(getClass(), "ERROR while performing matching ", ex);
        }
        return match;
    }

}
