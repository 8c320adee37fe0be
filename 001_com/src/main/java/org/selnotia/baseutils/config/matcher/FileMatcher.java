/*
 * Reports whether a source string names an existing regular file; a missing path, a directory, or
 * an exception while resolving the path all give false, and the exception is logged.
 */
package org.selnotia.baseutils.config.matcher;

import java.io.File;

import org.apache.commons.io.FileUtils;
import org.selnotia.baseutils.util.InternalLogger;

public class FileMatcher implements Matcher {

    @Override
    public Boolean match(String source) {
        boolean match = false;
        try {
            File dir = FileUtils.getFile(source);
            match = dir != null && dir.exists() && dir.isFile();
        } catch (Exception ex) {
            InternalLogger.log(getClass(), "ERROR while performing matching ", ex);
        }
        return match;
    }

}
