/*
 * Holds the descriptive attributes of a file that belongs to a project: name, hash, extension,
 * size, type, data-block id and name, description and timestamp. Some constructors pass id, name
 * or parent to ChildEntity. Others fill only the file fields and leave the entity side unset. The
 * FileStream constructor copies each attribute through its setter, which gives a metadata-only
 * snapshot of a stream. getParentChild returns the object itself and is kept out of JSON and bean
 * introspection.
 */
package com.elderia.orson.common.data.entities;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.elderia.orson.common.data.dto.EntityReference;
import com.elderia.orson.common.data.enums.DataScopeType;

import java.beans.Transient;
import java.util.Date;

public class FileMetaData extends ChildEntity implements ProjectChild {

    private String fileName;
    private String fileHash;
    private String extension;
    private String dataBlockId;
    private String dataBlockName;
    private String description;
    private DataScopeType fileType;
    /**
     * Defaults to the construction instant in epoch milliseconds, so any constructor that does not
     * set it keeps that value. The FileStream-based constructor overwrites it with the stream's
     * timestamp.
     */
    private Long timestamp = new Date().getTime();
    private Long fileSize;

    public FileMetaData() {
    }

    /**
     * The same value goes to the entity name through super and to the fileName field, so both
     * agree from the start.
     */
    public FileMetaData(String id, String fileName) {
        super(id, fileName);
        this.fileName = fileName;
    }

    /**
     * Here the name reaches only the superclass, so fileName stays null until it is set.
     */
    public FileMetaData(String id, String name, EntityReference<Project> parent) {
        super(id, name, parent);
    }

    public FileMetaData(String name, EntityReference<Project> parent) {
        super(name, parent);
    }

    public FileMetaData(EntityReference<Project> parent) {
        super(parent);
    }

    public FileMetaData(Project parent) {
        super(parent);
    }

    /**
     * This constructor and the ones below set only file fields, so id, name and parent stay unset
     * on the entity side.
     */
    public FileMetaData(String fileName) {
        this.fileName = fileName;
    }

    public FileMetaData(String fileName, DataScopeType fileType) {
        this.fileName = fileName;
        this.fileType = fileType;
    }

    public FileMetaData(String fileName, Long fileSize, String fileHash, String extension, DataScopeType fileType) {
        this.fileName = fileName;
        this.fileSize = fileSize;
        this.fileHash = fileHash;
        this.extension = extension;
        this.fileType = fileType;
    }

    public FileMetaData(String fileName, DataScopeType fileType, String dataBlockId, String dataBlockName) {
        this.fileName = fileName;
        this.fileType = fileType;
        this.dataBlockId = dataBlockId;
        this.dataBlockName = dataBlockName;
    }

    public FileMetaData(String fileName, Long fileSize, String fileHash, String extension, DataScopeType fileType, String dataBlockId, String dataBlockName, String description) {
        this.fileName = fileName;
        this.fileSize = fileSize;
        this.fileHash = fileHash;
        this.extension = extension;
        this.fileType = fileType;
        this.dataBlockId = dataBlockId;
        this.dataBlockName = dataBlockName;
        this.description = description;
    }

    /**
     * fileName is taken from the stream's entity name (getName), not from its getFileName. No id
     * is copied, so the copy carries the stream's attributes and parent but not its identity.
     */
    public FileMetaData(FileStream fileStream) {
        this.setFileName(fileStream.getName());
        this.setParent(fileStream.getParent());
        this.setTimestamp(fileStream.getTimestamp());
        this.setFileType(fileStream.getFileType());
        this.setDataBlockId(fileStream.getDataBlockId());
        this.setDataBlockName(fileStream.getDataBlockName());
        this.setExtension(fileStream.getExtension());
        this.setDescription(fileStream.getDescription());
        this.setFileSize(fileStream.getFileSize());
        this.setFileHash(fileStream.getFileHash());
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileHash() {
        return fileHash;
    }

    public void setFileHash(String fileHash) {
        this.fileHash = fileHash;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getDataBlockId() {
        return dataBlockId;
    }

    public void setDataBlockId(String dataBlockId) {
        this.dataBlockId = dataBlockId;
    }

    public String getDataBlockName() {
        return dataBlockName;
    }

    public void setDataBlockName(String dataBlockName) {
        this.dataBlockName = dataBlockName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public DataScopeType getFileType() {
        return fileType;
    }

    public void setFileType(DataScopeType fileType) {
        this.fileType = fileType;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public Long getFileSize() {
        return fileSize;
    }

    public void setFileSize(Long fileSize) {
        this.fileSize = fileSize;
    }

    /**
     * Returns itself as its project-child view; the annotations keep this self-reference out of
     * JSON and bean properties.
     */
    @Override
    @JsonIgnore
    @Transient
    public ProjectChild getParentChild() {
        return this;
    }
}
