/*
 * Adds a content source to file metadata: an in-memory byte array or a URL. getByteInputStream
 * chooses between them, and the URL takes precedence. putUnique assigns a random unique name.
 * getFileMetadata yields a FileMetaData copy without the content source.
 */
package com.elderia.orson.common.data.entities;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.elderia.orson.common.data.enums.DataScopeType;

import java.beans.Transient;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.util.UUID;

import org.apache.commons.io.IOUtils;

public class FileStream extends FileMetaData {

    /**
     * In-memory content; read only when fileURL is null and the array is non-empty.
     */
    private byte[] bytestream;
    private URL fileURL;

    public FileStream() {
    }

    public FileStream(String fileName, URL fileURL) {
        super(fileName);
        this.fileURL = fileURL;
    }

    public FileStream(URL fileURL) {
        this.fileURL = fileURL;
    }

    /**
     * super(id, fileName) sets both the entity name and the fileName field to fileName.
     */
    public FileStream(String id, String fileName, Long fileSize, String fileHash) {
        super(id, fileName);
        this.setFileSize(fileSize);
        this.setFileHash(fileHash);
    }

    public FileStream(String fileName, DataScopeType fileType, URL fileURL) {
        super(fileName, fileType);
        this.fileURL = fileURL;
    }

    public FileStream(String fileName, Long fileSize, String fileHash, String extension, DataScopeType fileType, URL fileURL) {
        super(fileName, fileSize, fileHash, extension, fileType);
        this.fileURL = fileURL;
    }

    public FileStream(String fileName, DataScopeType fileType, String dataBlockId, String dataBlockName, URL fileURL) {
        super(fileName, fileType, dataBlockId, dataBlockName);
        this.fileURL = fileURL;
    }

    public FileStream(String fileName, Long fileSize, String fileHash, String extension, DataScopeType fileType, String dataBlockId, String dataBlockName, String description, URL fileURL) {
        super(fileName, fileSize, fileHash, extension, fileType, dataBlockId, dataBlockName, description);
        this.fileURL = fileURL;
    }

    public byte[] getBytestream() {
        return bytestream;
    }

    public void setBytestream(byte[] bytestream) {
        this.bytestream = bytestream;
    }

    public URL getFileURL() {
        return fileURL;
    }

    public void setFileURL(URL fileURL) {
        this.fileURL = fileURL;
    }

    /**
     * The URL wins when both are set. Bytes are used only when non-null and non-empty. With
     * neither, an empty stream comes back, so this never returns null; when opening the URL
     * throws IOException, it is rethrown as UncheckedIOException. The caller must close the
     * stream.
     */
    @JsonIgnore
    @Transient
    public InputStream getByteInputStream() {
        // Starts as an empty stream, so the result is still non-null when both sources are absent
        // or the byte array is empty.
        InputStream stream = IOUtils.toInputStream("");
        try {
            if (this.fileURL != null) {
                stream = this.fileURL.openStream();
            } else if (this.bytestream != null && this.bytestream.length > 0) {
                stream = new ByteArrayInputStream(this.bytestream);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return stream;
    }

    /**
     * Each call draws a fresh random UUID. Calling it twice changes the unique name, and two
     * streams of the same file never share one.
     */
    @Override
    @JsonIgnore
    @Transient
    public void putUnique() {
        this.setUniqueName(UUID.randomUUID().toString());
    }

    /**
     * Builds the copy through FileMetaData's stream constructor, so bytes, URL and the stream's id
     * are not carried over. The annotations keep this derived object out of JSON.
     */
    @JsonIgnore
    @Transient
    public FileMetaData getFileMetadata() {
        return new FileMetaData(this);
    }
}
