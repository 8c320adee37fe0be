/*
 * Entity service for DataView records, binding the generic BaseEntityService to DataView.class in
 * its constructor.
 */
package com.elderia.orson.service.datageneration;

import com.elderia.orson.common.data.entities.DataView;
import com.elderia.orson.common.engine.service.BaseEntityService;

public class DataViewService extends BaseEntityService<DataView> {

    public DataViewService() {
        this.setEntityClass(DataView.class);
    }

}
