/*
 * Records a file registered under a project, built from a FileStream. It keeps the stream's id in
 * fileId, a processed flag that starts false, and a version id derived from the stream's metadata.
 */
package com.elderia.orson.common.data.entities;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.elderia.orson.common.data.dto.EntityReference;

import java.beans.Transient;

import org.selnotia.baseutils.util.FormatUtils;

public class FileSource extends FileMetaData {

    private String fileId;
    /**
     * Boxed and defaulted to FALSE, so it is null only if set to null.
     */
    private Boolean processed = Boolean.FALSE;

    public FileSource() {
    }

    /**
     * super first gets the stream's fileName, then the setters overwrite name and fileName with
     * the stream's entity name. putUnique runs last, after name and parent are set.
     */
    public FileSource(FileStream fileStream, EntityReference<Project> parent, String description) {
        super(fileStream.getFileName(), fileStream.getFileType());
        this.setParent(parent);
        this.setFileName(fileStream.getName());
        this.fileId = fileStream.getId();
        this.setDescription(description);
        this.setName(fileStream.getName());
        this.setDataBlockId(fileStream.getDataBlockId());
        this.setDataBlockName(fileStream.getDataBlockName());
        FileMetaData metaData = new FileMetaData(fileStream);
        // The CRC32 is computed over a FileMetaData copy of the stream, so the stream's bytes, URL
        // and id are not part of its input.
        this.setVersionId(FormatUtils.getCRC32(metaData));
        this.putUnique();
    }

    /**
     * isProcessed and getProcessed read the same field. Only the ignored one is kept out of JSON,
     * so the flag serializes once, as processed.
     */
    @JsonIgnore
    @Transient
    public Boolean isProcessed() {
        return processed;
    }

    public Boolean getProcessed() {
        return processed;
    }

    public void setProcessed(Boolean processed) {
        this.processed = processed;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }
}
