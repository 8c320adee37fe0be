/*
 * Specializes the inherited orchestration service base for FileSource entities by setting the
 * entity class in its constructor.
 */
package com.elderia.orson.service.dataworkshop;

import com.elderia.orson.common.data.entities.FileSource;
import com.elderia.orson.common.engine.service.BaseEntityOrchestrationService;

public class FileSourceOrchestrator extends BaseEntityOrchestrationService<FileSource> {

    public FileSourceOrchestrator() {
        super();
        this.setEntityClass(FileSource.class);
    }
}
