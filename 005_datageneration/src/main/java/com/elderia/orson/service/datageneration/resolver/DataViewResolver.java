/*
 * Holds a DataView and a DataGeneration together as a mutable pair: the constructor sets both and
 * each has a plain getter and setter, with no checks, so either may be null.
 */
package com.elderia.orson.service.datageneration.resolver;

import com.elderia.orson.common.data.entities.DataGeneration;
import com.elderia.orson.common.data.entities.DataView;

public class DataViewResolver {

    private DataView dataView;
    private DataGeneration dataGeneration;

    public DataViewResolver(DataView dataView, DataGeneration dataGeneration) {
        this.dataView = dataView;
        this.dataGeneration = dataGeneration;
    }

    public DataView getDataView() {
        return dataView;
    }

    public void setDataView(DataView dataView) {
        this.dataView = dataView;
    }

    public DataGeneration getDataGeneration() {
        return dataGeneration;
    }

    public void setDataGeneration(DataGeneration dataGeneration) {
        this.dataGeneration = dataGeneration;
    }
}
