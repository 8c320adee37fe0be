/*
 * Produces a random full name by filling a MessageFormat pattern with a first name and a last
 * name, each drawn uniformly from a fixed list of twenty, which gives 400 combinations.
 */
package com.elderia.orson.service.datageneration.generator;

import com.elderia.orson.service.datageneration.dto.MaskPart;

import java.text.MessageFormat;
import java.util.concurrent.ThreadLocalRandom;

/**
 * Generates a random person name. The pattern is a MessageFormat with {0} the first name and {1}
 * the last name (default "{0} {1}"), e.g. "%SRN|{1}, {0}%" gives "Smith, Mary".
 */
public class StringRandomNameGenerator extends StringGenerator {

    private static final String DEFAULT_PATTERN = "{0} {1}";

    private static final String[] FIRST_NAMES = {"James", "Mary", "John", "Patricia", "Robert", "Jennifer",
            "Michael", "Linda", "William", "Elizabeth", "David", "Barbara", "Richard", "Susan", "Joseph",
            "Jessica", "Thomas", "Sarah", "Charles", "Karen"};

    private static final String[] LAST_NAMES = {"Smith", "Johnson", "Williams", "Brown", "Jones", "Garcia",
            "Miller", "Davis", "Rodriguez", "Martinez", "Hernandez", "Lopez", "Gonzalez", "Wilson", "Anderson",
            "Thomas", "Taylor", "Moore", "Jackson", "Martin"};

    @Override
    public String parse(MaskPart part) {
        // Both parse and format return a freshly drawn name, so two calls usually differ.
        return format(part);
    }

    @Override
    public String format(MaskPart part) {
        // A pattern without '{' is replaced by the default pattern, so "%SRN|Name%" yields a name
        // such as "Mary Smith" rather than the literal text.
        String pattern = isValid(part.getPattern()) && isPattern(part.getPattern()) ? part.getPattern() : DEFAULT_PATTERN;
        return MessageFormat.format(pattern, pick(FIRST_NAMES), pick(LAST_NAMES));
    }

    @Override
    public Boolean isPattern(String pattern) {
        return pattern != null && pattern.contains("{");
    }

    private static String pick(String[] names) {
        // Uses ThreadLocalRandom, so concurrent callers do not share one random generator.
        return names[ThreadLocalRandom.current().nextInt(names.length)];
    }
}
