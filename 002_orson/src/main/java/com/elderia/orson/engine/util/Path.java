/*
 * Builds slash-separated path strings by appending parts to one StringBuilder; add changes this
 * instance and returns it, so calls chain, and toString gives the text built so far.
 */
package com.elderia.orson.engine.util;

import org.selnotia.baseutils.dto.BaseDTO;

public class Path
        extends BaseDTO {
    private static final String SLASH = "/";

    private StringBuilder buffer;

    public Path() {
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
                    // A slash is inserted only between parts, and only when the next part does not
                    // already start with one, so add("api", "", "/v1", "users") gives
                    // "api/v1/users".
                    if (buffer.length() > 0 && !part.toString().trim().startsWith(SLASH)) {
                        buffer.append(SLASH);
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
