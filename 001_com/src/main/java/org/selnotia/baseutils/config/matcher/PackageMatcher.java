/*
 * Reports whether a source string, used as the scan specification, finds at least one class on the
 * classpath. The scan also covers this class's own loader. Any scan error is logged and gives
 * false.
 */
package org.selnotia.baseutils.config.matcher;

import io.github.lukehutch.fastclasspathscanner.FastClasspathScanner;
import io.github.lukehutch.fastclasspathscanner.scanner.ScanResult;

import java.util.List;

import org.selnotia.baseutils.util.InternalLogger;

public class PackageMatcher implements Matcher {

    @Override
    public Boolean match(String source) {
        boolean match = false;
        try {
            FastClasspathScanner scanner = new FastClasspathScanner(source);
            // Registers this class's loader with the scanner so that classes visible to it are
            // included in the scan.
            scanner.addClassLoader(getClass().getClassLoader());
            ScanResult result = scanner.scan();
            List<String> classes = result.getNamesOfAllClasses();
            // A scan that finds no classes counts the same as a failed scan.
            match = classes != null && !classes.isEmpty();
        } catch (Exception ex) {
            InternalLogger.log(getClass(), "ERROR while performing matching ", ex);
        }
        return match;
    }


}
