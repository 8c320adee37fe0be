/*
 * Holds the settings for generating account numbers: a MessageFormat pattern, a prefix and a
 * numeric range. format draws a number from the range through RangeHelper and fills the pattern
 * with the prefix as {0} and the number as {1}; with the default pattern "{0}{1}" the two are
 * simply concatenated.
 */
package com.elderia.orson.common.data.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.elderia.orson.common.data.util.RangeHelper;

import java.beans.Transient;
import java.text.MessageFormat;

import org.selnotia.baseutils.dto.BaseDTO;

public class FormatConfig extends BaseDTO {
    private String accountNumberFormat = "{0}{1}";
    private String accountNumberPrefix = "60154";
    /**
     * Both default bounds have nine digits.
     */
    private Long accountNumberRangeMin = 100000000L;
    private Long accountNumberRangeMax = 999999999L;

    public FormatConfig() { }
    public FormatConfig(String accountNumberFormat, String accountNumberPrefix, Long accountNumberRangeMin, Long accountNumberRangeMax) {
        this.accountNumberFormat = accountNumberFormat;
        this.accountNumberPrefix = accountNumberPrefix;
        this.accountNumberRangeMin = accountNumberRangeMin;
        this.accountNumberRangeMax = accountNumberRangeMax;
    }
    /**
     * Only the prefix is overridden; the pattern and range keep their defaults.
     */
    public FormatConfig(String accountNumberPrefix) {
        this.accountNumberPrefix = accountNumberPrefix;
    }
    public FormatConfig(String accountNumberPrefix, Long accountNumberRangeMin, Long accountNumberRangeMax) {
        this.accountNumberPrefix = accountNumberPrefix;
        this.accountNumberRangeMin = accountNumberRangeMin;
        this.accountNumberRangeMax = accountNumberRangeMax;
    }

    public String getAccountNumberFormat() {
        return accountNumberFormat;
    }
    public void setAccountNumberFormat(String accountNumberFormat) {
        this.accountNumberFormat = accountNumberFormat;
    }

    public String getAccountNumberPrefix() {
        return accountNumberPrefix;
    }
    public void setAccountNumberPrefix(String accountNumberPrefix) {
        this.accountNumberPrefix = accountNumberPrefix;
    }

    public Long getAccountNumberRangeMin() {
        return accountNumberRangeMin;
    }
    public void setAccountNumberRangeMin(Long accountNumberRangeMin) {
        this.accountNumberRangeMin = accountNumberRangeMin;
    }

    public Long getAccountNumberRangeMax() {
        return accountNumberRangeMax;
    }
    public void setAccountNumberRangeMax(Long accountNumberRangeMax) {
        this.accountNumberRangeMax = accountNumberRangeMax;
    }

    @Transient
    @JsonIgnore
    public String format() throws ClassNotFoundException {
        Long numberValue = RangeHelper.getNumberInRange(this.accountNumberRangeMin, this.accountNumberRangeMax);
        // The number is turned into a String first because MessageFormat would otherwise format a
        // Long with locale grouping separators, e.g. 123456789 as "123,456,789"; with the defaults
        // and a drawn 123456789 the result is "60154123456789".
        return MessageFormat.format(this.accountNumberFormat, this.accountNumberPrefix, String.valueOf(numberValue));
    }
}
