/*
 * Ties a DataView to a Schema, handing the view, an optional topId and an optional schema
 * unchanged to the matching EntitySchemaReference constructor.
 */
package com.elderia.orson.common.data.dto;

import com.elderia.orson.common.data.entities.DataView;

public class DataViewSchemaReference extends EntitySchemaReference<DataView> {

    public DataViewSchemaReference() {
	}

    public DataViewSchemaReference(DataView entity) {
		super(entity);
	}

    public DataViewSchemaReference(DataView entity, String topId) {
		super(entity, topId);
	}

    public DataViewSchemaReference(DataView dataView, Schema schema) {
        super(dataView, schema);
    }

    public DataViewSchemaReference(DataView dataView, String topId, Schema schema) {
        super(dataView, topId, schema);
    }
}
