/*
 * Binds BaseRouter, not EntityRouter, to FileStream by passing FileStream.class to setEntityClass.
 */
package com.elderia.orson.api.rest.gates;

import com.elderia.orson.api.rest.routing.BaseRouter;
import com.elderia.orson.common.data.entities.FileStream;

public class FileStreamDownloadGate extends BaseRouter<FileStream> {

    public FileStreamDownloadGate() {
        this.setEntityClass(FileStream.class);
    }
}
