/*
 * Builds a slash-joined path string by appending parts to a buffer, skipping null or blank parts.
 */
package org.selnotia.baseutils.dto;

import org.selnotia.baseutils.common.ConstKeys;

public class Path extends BaseDTO implements ConstKeys {
    private StringBuilder buffer;

    public Path() {
        super();
        buffer = new StringBuilder();
    }

    public Path(CharSequence... data) {
        this();
        add(data);
    }

    public Path add(CharSequence... data) {
        if (data != null && data.length > 0) {
            for (CharSequence part : data) {
                if (part != null && !part.toString().trim().isEmpty()) {
                    // A separator is added only between parts, and only when the next part does
                    // not already start with a slash, so add("a", "b", "/c") gives "a/b/c". Parts
                    // are appended untrimmed.
                    if (buffer.length() > 0 && !part.toString().trim().startsWith("/")) {
                        buffer.append("/");
                    }
                    buffer.append(part);
                }
            }
        }
        return this;
    }

    public static Path put(CharSequence... data) {
        return new Path(data);
    }

    @Override
    public String toString() {
        return buffer.toString();
    }

}
