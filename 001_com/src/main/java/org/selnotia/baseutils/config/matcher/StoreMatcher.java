/*
 * Treats a source as a store name when it is non-null and contains neither a dot nor a slash, so
 * "users" matches but "a.json" and "a/b" do not.
 */
package org.selnotia.baseutils.config.matcher;

import org.selnotia.baseutils.util.InternalLogger;

public class StoreMatcher implements Matcher {

    @Override
    public Boolean match(String source) {
        boolean match = false;
        try {
            match = source != null && !source.contains(".") && !source.contains("/");
        } catch (Exception ex) {
            InternalLogger.log(getClass(), "ERROR while performing matching ", ex);
        }
        return match;
    }

}
