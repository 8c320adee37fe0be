package com.elderia.orson.common.data.dto.schema;

import org.selnotia.baseutils.dto.DTO;

/**
 * One column of a {@link Table}, as JDBC ResultSetMetaData describes it: name, Java class name,
 * precision and scale.
 */
public class Column extends DTO {

    private String name;
    private String className;
    private int precision;
    private int scale;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public int getPrecision() {
        return precision;
    }

    public void setPrecision(int precision) {
        this.precision = precision;
    }

    public int getScale() {
        return scale;
    }

    public void setScale(int scale) {
        this.scale = scale;
    }
}
