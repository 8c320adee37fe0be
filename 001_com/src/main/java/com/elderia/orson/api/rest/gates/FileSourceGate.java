/*
 * Binds EntityRouter to FileSource by passing FileSource.class to setEntityClass when constructed.
 */
package com.elderia.orson.api.rest.gates;

import com.elderia.orson.api.rest.routing.EntityRouter;
import com.elderia.orson.common.data.entities.FileSource;

public class FileSourceGate extends EntityRouter<FileSource> {

    public FileSourceGate() {
        this.setEntityClass(FileSource.class);
    }
}
