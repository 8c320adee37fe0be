/*
 * Names three pattern targets, each paired with a display label.
 */
package com.elderia.orson.common.data.enums;

public enum TargetType {

    Current("Current Pattern"),
    Previous("Previous Pattern"),
    Principal("Source Pattern");

    private String text;

    TargetType(String text){
        this.text = text;
    }
}
