/*
 * Maps an X12DocumentType to its X12File subclass and passes the properties through. FILE_834
 * gives a File834 and any other constant raises ProcessingException; a null type makes the switch
 * throw NullPointerException.
 */
package com.elderia.orson.api.rest.x12.file;

import com.elderia.orson.common.data.exception.ProcessingException;

import org.selnotia.baseutils.dto.BeanMap;

public class X12FileFactory {

    public X12File getX12File(X12DocumentType documentType, BeanMap<String> properties) throws Exception {
        switch (documentType) {
            case FILE_834:
                return new File834(properties);
            default:
                throw new ProcessingException("Unknown X12 Document Type: " + documentType);
        }
    }

}
