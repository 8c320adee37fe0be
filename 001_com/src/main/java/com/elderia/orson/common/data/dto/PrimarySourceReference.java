/*
 * A DataViewReference over DataBlock views in which every constructor marks the reference as the
 * primary source, either through setPrimary or by passing true to the parent constructor.
 */
package com.elderia.orson.common.data.dto;

import com.elderia.orson.common.data.entities.DataBlock;
import com.elderia.orson.common.data.entities.DataView;

public class PrimarySourceReference extends DataViewReference<DataBlock> {
	
	public PrimarySourceReference() {
		this.setPrimary(true);
	}
	
	public PrimarySourceReference(DataView<DataBlock> entity) {
		super(entity, true);
	}
	
	public PrimarySourceReference(DataView<DataBlock> entity, String datasetId) {
		super(entity, datasetId, true);
	}
}
