/*
 * Replaces every match of the part's pattern in the current value with the data, removing matches
 * when data is absent. isPattern is always true, so "SR|-" puts "-" in the pattern and turns
 * "1-2-3" into "123".
 */
package com.elderia.orson.service.datageneration.generator;

import com.elderia.orson.service.datageneration.dto.MaskPart;

import java.util.regex.Pattern;

public class ReplacementGenerator extends StringGenerator {

    private static final String BLANK = "";
    private static final String DOT = ".";
    private static final String SLASH = "\\";

    @Override
    public String parse(MaskPart part) {
        return format(part);
    }

    @Override
    public String format(MaskPart part) {
        String match = normalisePattern(part.getPattern());
        String replace = part.getData();
        if(replace == null) {
            replace = BLANK;
        }
        String current = part.currentToString();

        return current.replaceAll(match, replace);
    }

    @Override
    public Boolean isPattern(String pattern) {
        return true;
    }

    /**
     * Without this quoting, a pattern of "." would match every character and erase the whole
     * value.
     */
    private String normalisePattern(String pattern) {
        // a single-character pattern is quoted so it matches literally
        return pattern.matches(DOT) ? Pattern.quote(pattern) : pattern;
    }
}
