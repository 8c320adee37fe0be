/*
 * Maps each short marker code in a format string, such as "N", "D" or "LP", to the Generator class
 * that handles that part, along with optional defaults those generators use. getFormatType
 * resolves a part's marker. The generator methods here then create a new instance of the mapped
 * class on every call, so parts never share generator state. The pattern field is the fallback
 * when a part carries no pattern of its own: DecimalFormat patterns for numbers, SimpleDateFormat
 * patterns for dates and MessageFormat templates for padding.
 */
package com.elderia.orson.service.datageneration.enums;

import com.elderia.orson.service.datageneration.generator.BooleanGenerator;
import com.elderia.orson.service.datageneration.generator.CreditCardNumberGenerator;
import com.elderia.orson.service.datageneration.generator.DateGenerator;
import com.elderia.orson.service.datageneration.generator.DateRangeGenerator;
import com.elderia.orson.service.datageneration.generator.DateStringGenerator;
import com.elderia.orson.service.datageneration.generator.Generator;
import com.elderia.orson.service.datageneration.generator.HexadecimalGenerator;
import com.elderia.orson.service.datageneration.generator.NumberGenerator;
import com.elderia.orson.service.datageneration.generator.NumberRangeGenerator;
import com.elderia.orson.service.datageneration.generator.PaddingGenerator;
import com.elderia.orson.service.datageneration.generator.ReplacementGenerator;
import com.elderia.orson.service.datageneration.generator.StringGenerator;
import com.elderia.orson.service.datageneration.generator.StringRandomNameGenerator;

public enum FormatType {

    STRING("S", StringGenerator.class),
    STRING_RANDOM_NAME("SRN", StringRandomNameGenerator.class),
    /**
     * The default DecimalFormat pattern groups digits by thousands and keeps up to fifteen
     * fraction digits, so 1234.5 becomes "1,234.5" and 7 stays "7".
     */
    NUMBER("N", NumberGenerator.class, "###,###,###,##0.###############", "#*,*0*\\.*0*#*", false),
    NUMBER_RANGE("NR", NumberRangeGenerator.class, "###,###,###,##0.###############", "#*,*0*\\.*0*#*", false),
    BOOLEAN("B", BooleanGenerator.class),
    /**
     * DateGenerator and DateRangeGenerator use "MM/dd/yyyy" when a part has no pattern of its own.
     */
    DATE("D", DateGenerator.class, "MM/dd/yyyy", "MM(\\/|\\-)?dd(\\/|\\-)?yyyy.?hh.?mm.*ss.*S*", true),
    DATE_RANGE("DR", DateRangeGenerator.class, "MM/dd/yyyy", "MM(\\/|\\-)?dd(\\/|\\-)?yyyy.?hh.?mm.*ss.*S*", true),
    /**
     * In these MessageFormat templates {0} is the current value and {1} the padding, so LEFT_PAD
     * puts the padding before the value and RIGHT_PAD after it.
     */
    LEFT_PAD("LP", PaddingGenerator.class, "{1}{0}", null, false),
    RIGHT_PAD("RP", PaddingGenerator.class, "{0}{1}", null, false),
    HEXADECiMAL("HEX", HexadecimalGenerator.class),
    CREDITCARD("CC", CreditCardNumberGenerator.class),
    REPLACE("SR", ReplacementGenerator.class),
    DATE_STRING("DS", DateStringGenerator.class)

    ;

    private String marker;
    private Class<? extends Generator> generator;

    /**
     * Only the five-argument constructor sets pattern, regex and requiresFormat; every other
     * constant keeps null, null and false.
     */
    private String pattern = null;

    private String regex = null;

    private boolean requiresFormat = false;

    private FormatType(String marker) {
        this.marker = marker;
    }

    private FormatType(String marker, Class<? extends Generator> generator) {
        this.marker = marker;
        this.generator = generator;
    }

    private FormatType(String marker, Class<? extends Generator> generator, String pattern, String regex, boolean requiresFormat) {
        this.marker = marker;
        this.generator = generator;
        this.pattern = pattern;
        this.regex = regex;
        this.requiresFormat = requiresFormat;
    }

    public String getMarker() {
        return marker;
    }

    public String getPattern() {
        return pattern;
    }

    public String getRegex() {
        return regex;
    }

    public boolean isRequiresFormat() {
        return requiresFormat;
    }

    /**
     * The marker is compared ignoring case, so "n" resolves to NUMBER. An unknown marker falls
     * back to STRING instead of failing. value must be non-null because equalsIgnoreCase is called
     * on it.
     */
    public static FormatType getFormatType(String value) {
        for (FormatType type : FormatType.values()) {
            if (value.equalsIgnoreCase(type.getMarker())) {
                return type;
            }
        }
        return STRING;
    }

    /**
     * FormatGenerator calls this to decide whether the second element of a part, as in
     * "D|dd-MM-yyyy", is a pattern or data.
     */
    public Boolean isPattern(String data) {
        return getGeneratorInstance().isPattern(data);
    }

    public Boolean isData(String data) {
        return getGeneratorInstance().isData(data);
    }

    /**
     * Returns the class that has the logic for generating parts of the overall data.
     */
    public Class<? extends Generator> getGenerator() {
        return generator;
    }

    /**
     * Returns an instance of the Generator class associated with obtaining data.
     */
    public <C> Generator<C> getGeneratorInstance() {
        try {
            // Reflection needs an accessible no-argument constructor on the generator class, and
            // each call returns a new object.
            return this.getGenerator().newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // This is reached only when instantiation failed, after the stack trace has been printed.
        return null;
    }
}
