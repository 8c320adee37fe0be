/*
 * Specializes the inherited entity service base for FileStream by setting its entity class in the
 * constructor.
 */
package com.elderia.orson.service.dataworkshop;

import com.elderia.orson.common.data.entities.FileStream;
import com.elderia.orson.common.engine.service.BaseEntityService;

public class FileStreamService extends BaseEntityService<FileStream> {

    public FileStreamService() {
        super();
        this.setEntityClass(FileStream.class);
    }
}
