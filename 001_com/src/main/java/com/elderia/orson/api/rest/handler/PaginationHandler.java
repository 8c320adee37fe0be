/*
 * Turns paging request headers into task metadata for a given entity class. The static method does
 * all the work and does not need the singleton instance.
 */
package com.elderia.orson.api.rest.handler;

import com.elderia.orson.common.data.common.HTTPKeys;
import com.elderia.orson.common.data.entities.Entity;
import com.elderia.orson.common.transport.task.TaskMetadata;

import javax.servlet.http.HttpServletRequest;

public class PaginationHandler implements HTTPKeys {

    private static PaginationHandler instance = new PaginationHandler();

    private PaginationHandler(){}

    public static PaginationHandler getInstance(){
        return instance;
    }

    /**
     * Reads the size header first, then a page header or a skip header. When neither is present
     * the metadata keeps only the entity class and its default size.
     */
    public static <E extends Entity> TaskMetadata<E> setPagination(HttpServletRequest request, Class<E> clazz){
        TaskMetadata<E> metadata = new TaskMetadata<>();
        metadata.putEntityClass(clazz);
        // Falls back to the metadata's own default size when no X-Record-Size header is sent.
        int realSize = metadata.getSize();
        if(request.getHeader("X-Record-Size") != null){
            realSize = Integer.valueOf(request.getHeader("X-Record-Size"));
        }
        // A page header wins over a skip header. With X-Record-Size 20, X-Record-Page 3 and
        // X-Record-Skip 5, the call is putBuffer(20, 3) and the skip is ignored. A header that is
        // not numeric throws NumberFormatException from Integer.valueOf.
        if(request.getHeader("X-Record-Page") != null){
            Integer page = Integer.valueOf(request.getHeader("X-Record-Page"));
            metadata.putBuffer(realSize, page);
        } else if(request.getHeader("X-Record-Skip") != null){
            Integer skip = Integer.valueOf(request.getHeader("X-Record-Skip"));
            metadata.putSkip(realSize, skip);
        }

        return metadata;
    }
}
