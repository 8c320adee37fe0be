/*
 * Specializes the inherited orchestration service base for FileStream entities by setting the
 * entity class in its constructor.
 */
package com.elderia.orson.service.dataworkshop;

import com.elderia.orson.common.data.entities.FileStream;
import com.elderia.orson.common.engine.service.BaseEntityOrchestrationService;

public class FileStreamCoordinator extends BaseEntityOrchestrationService<FileStream> {

    public FileStreamCoordinator() {
        super();
        this.setEntityClass(FileStream.class);
    }
}
