/*
 * Specializes the inherited entity service base for FileSource by setting its entity class in the
 * constructor.
 */
package com.elderia.orson.service.dataworkshop;

import com.elderia.orson.common.data.entities.FileSource;
import com.elderia.orson.common.engine.service.BaseEntityService;

public class FileSourceService extends BaseEntityService<FileSource> {

    public FileSourceService() {
        super();
        this.setEntityClass(FileSource.class);
    }
}
