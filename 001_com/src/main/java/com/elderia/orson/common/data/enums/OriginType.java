/*
 * Names the places a record can come from, and pairs most of them with the fully qualified class
 * name of the entity behind that origin.
 */
package com.elderia.orson.common.data.enums;

public enum OriginType {

    FileSource("com.elderia.orson.common.data.entities.FileSource"),
    Coverage("com.elderia.orson.common.data.entities.DeterminingDataSet"),
    DataGeneration("com.elderia.orson.common.data.entities.Scenario"),
    Inherited("com.elderia.orson.common.data.entities.DataBlock"),
    /**
     * User has no class name, so its getter returns null.
     */
    User;

    private String originClasName = null;

    OriginType() {
    }

    OriginType(String originClasName) {
        this.originClasName = originClasName;
    }

    public String getOriginClasName() {
        return originClasName;
    }
}
