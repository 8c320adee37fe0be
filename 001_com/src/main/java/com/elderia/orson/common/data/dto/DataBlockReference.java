/*
 * Adds a data set id to an EntityReference of a DataBlock.
 */
package com.elderia.orson.common.data.dto;

import com.elderia.orson.common.data.entities.DataBlock;

import org.apache.commons.beanutils.BeanUtils;
import org.selnotia.baseutils.util.InternalLogger;

public class DataBlockReference extends EntityReference<DataBlock> {

    private String dataSetId;

    public DataBlockReference() {
    }

    public DataBlockReference(DataBlock object) {
        super(object);
    }

    /**
     * Passes the top id on to EntityReference and keeps the data set id here.
     */
    public DataBlockReference(DataBlock entity, String topId, String dataSetId) {
        super(entity, topId);
        this.dataSetId = dataSetId;
    }

    public DataBlockReference(DataBlock object, String topId) {
        super(object, topId);
        this.dataSetId = dataSetId;
    }

    /**
     * Copies matching bean properties from the given reference with commons BeanUtils, then sets
     * the data set id. If copying throws, the error is logged and the object keeps whatever was
     * copied before the failure. dataSetId is still set in that case.
     */
    public DataBlockReference(EntityReference<DataBlock> dataBlockReference, String dataSetId) {
        try {
            BeanUtils.copyProperties(this, dataBlockReference);
        } catch (Exception ex) {
           InternalLogger.log(this.getClass(),"Could not initialize DataBlockReference.", ex);
        }
        this.dataSetId = dataSetId;
    }

    public String getDataSetId() {
        return dataSetId;
    }

    public void setDataSetId(String dataSetId) {
        this.dataSetId = dataSetId;
    }
}
