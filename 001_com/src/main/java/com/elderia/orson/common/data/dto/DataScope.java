/*
 * Carries the export format names of one data scope as a BaseDTO with a plain getter and setter.
 */
package com.elderia.orson.common.data.dto;

import java.util.ArrayList;
import java.util.List;

import org.selnotia.baseutils.dto.BaseDTO;

/**
 * The export formats a data scope offers.
 */
public class DataScope extends BaseDTO {
    /**
     * Starts as an empty list, so getFormats returns an empty list rather than null unless
     * setFormats is given null.
     */
    private List<String> formats = new ArrayList<>();

    public List<String> getFormats() {
        return formats;
    }

    public void setFormats(List<String> formats) {
        this.formats = formats;
    }
}
