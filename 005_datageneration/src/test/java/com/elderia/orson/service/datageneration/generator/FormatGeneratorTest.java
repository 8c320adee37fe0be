/*
 * Calls FormatGenerator.generate with card, random-name, number and left-pad masks and checks each
 * result against a pattern; the second argument is the current value and may be null.
 */
package com.elderia.orson.service.datageneration.generator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.apache.commons.validator.routines.checkdigit.LuhnCheckDigit;
import org.junit.jupiter.api.Test;

/**
 * FORMAT masks as an assignment rule's FORMAT function renders them.
 */
class FormatGeneratorTest {

    @Test
    void cardMaskGivesALuhnValidNumberOfTheNamedNetworkInItsPattern() {
        // With no layout, the VISA mask gives 16 digits starting with 4, and its last digit passes
        // the Luhn check.
        String visa = FormatGenerator.generate("%CC|VISA%", null);
        assertTrue(visa.matches("4\\d{15}") && LuhnCheckDigit.LUHN_CHECK_DIGIT.isValid(visa), visa);

        // With a layout, each # becomes a digit: groups of 4, 6 and 5 give a 15-digit AMEX number
        // starting 34 or 37. The spaces are removed before the Luhn check because they belong only
        // to the layout.
        String amex = FormatGenerator.generate("%CC|#### ###### #####|AMEX%", null);
        assertTrue(amex.matches("3[47]\\d\\d \\d{6} \\d{5}"), amex);
        assertTrue(LuhnCheckDigit.LUHN_CHECK_DIGIT.isValid(amex.replace(" ", "")), amex);
    }

    @Test
    void randomNameMaskFillsItsPattern() {
        // {1} and {0} are each filled with one capitalised word, joined by the comma and space of
        // the pattern.
        assertTrue(FormatGenerator.generate("%SRN|{1}, {0}%", null).matches("[A-Z][a-z]+, [A-Z][a-z]+"));
    }

    @Test
    void numberMaskPrefixesOnlyTheTextOfTheCurrentValue() {
        // With a null current value, %N|5% yields just 5, and the current value "ID-" is put in
        // front of it. %LP|5|0% left-pads "42" with 0 to width 5, which gives 00042.
        assertEquals("5", FormatGenerator.generate("%N|5%", null));
        assertEquals("ID-5", FormatGenerator.generate("%N|5%", "ID-"));
        assertEquals("00042", FormatGenerator.generate("%LP|5|0%", "42"));
    }
}
