/*
 * Binds EntityRouter to FileStream by passing FileStream.class to setEntityClass when constructed.
 */
package com.elderia.orson.api.rest.gates;

import com.elderia.orson.api.rest.routing.EntityRouter;
import com.elderia.orson.common.data.entities.FileStream;

public class FileStreamGate extends EntityRouter<FileStream> {

    public FileStreamGate() {
        this.setEntityClass(FileStream.class);
    }
}
