/*
 * Tells whether data is laid out flat or as a tree.
 */
package com.elderia.orson.common.data.enums;

public enum StructureType {
    FLAT,
    TREE;
}
