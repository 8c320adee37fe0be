package com.elderia.orson.common.data.enums;

/**
 * Declaration order sets ordinals: TAG 0, NAME 1, AUTO 2.
 */
public enum TagType {
    /**
     * Commonly used tag
     */
    TAG,
    /**
     * Name or partial name of a input or processed parameter/params
     */
    NAME,
    /**
     * Tag, Name, Generated List of Tags and Names
     */
    AUTO;
}
