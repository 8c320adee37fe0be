/*
 * Declares the single yes-or-no test each matcher applies to a source string.
 */
package org.selnotia.baseutils.config.matcher;

public interface Matcher {

    public Boolean match(String source);

}
