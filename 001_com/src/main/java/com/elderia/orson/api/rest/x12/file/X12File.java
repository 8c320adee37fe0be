/*
 * Base for generated X12 files. It holds the property map given at construction, plus a template,
 * processor and name generator that subclasses assign. Contents and file name start as empty
 * strings and are set only by a subclass's generate, so the getters return empty strings until
 * that runs; the base generate always throws UnsupportedOperationException.
 */
package com.elderia.orson.api.rest.x12.file;

import com.elderia.orson.api.rest.x12.naming.X12FileNameGenerator;
import com.elderia.orson.api.rest.x12.processor.X12FileProcessor;
import com.elderia.orson.api.rest.x12.template.X12FileTemplate;
import com.elderia.orson.common.data.entities.ContentRow;
import com.elderia.orson.common.data.model.EntityList;

import org.selnotia.baseutils.dto.BeanMap;

public abstract class X12File {

    protected BeanMap<String> properties;
    protected X12FileTemplate template;
    protected X12FileProcessor<?> processor;
    protected X12FileNameGenerator nameGenerator;
    protected String contents = "";
    protected String fileName = "";

    public X12File(BeanMap<String> properties) {
        this.properties = properties;
    }

    public String getFileName() {
        return this.fileName;
    }

    public String getFileContents() {
        return this.contents;
    }

    public X12FileTemplate getTemplate() {
        return this.template;
    }

    public void generate(EntityList<ContentRow> rows) {
        throw new UnsupportedOperationException("Method generate is not implemented");
    }

}
