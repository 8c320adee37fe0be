/*
 * Reads, stores and deletes files in a MongoDB GridFS bucket for the resource framework. Each
 * operation reaches the bucket through gridFS(), which unwraps the framework channel to its
 * GridFSChannel, so that channel must already be open. Retrieval copies file content into the
 * caller's output stream and returns id, name, length and MD5. Creation downloads each file from
 * its URL over HTTP or HTTPS and uploads it, and deletion removes files by ObjectId. Any failure
 * is wrapped in DataProcessingException.
 */
package com.elderia.orson.resource.gridfs.adapter;

import com.mongodb.client.gridfs.GridFSBucket;
import com.mongodb.client.gridfs.GridFSDownloadStream;
import com.mongodb.client.gridfs.model.GridFSFile;
import com.elderia.orson.common.data.dto.Metadata;
import com.elderia.orson.common.data.entities.FileStream;
import com.elderia.orson.common.data.exception.DataProcessingException;
import com.elderia.orson.common.resources.adapter.ResourceAdapter;
import com.elderia.orson.common.resources.dto.ResourceElement;
import com.elderia.orson.resource.gridfs.channel.GridFSChannel;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;

import org.apache.commons.io.IOUtils;
import org.bson.types.ObjectId;
import org.selnotia.baseutils.config.ConfigurationManager;

public class GridFSResourceAdapter extends ResourceAdapter<FileStream> {

    public GridFSResourceAdapter() {
        super();
    }

    public GridFSResourceAdapter(ResourceElement descriptor) {
        super(descriptor);
    }

    @Override
    public GridFSChannel getChannel() {
        // The cast holds only if the descriptor's channel resolves to a GridFSChannel; any other
        // channel type raises ClassCastException here.
        return (GridFSChannel) super.getChannel().getConcreteChannel();
    }

    private GridFSBucket gridFS() {
        return getChannel().getGridFS();
    }

    @Override
    public List<FileStream> retrieveId(List<String> ids, Metadata<FileStream> metadata) throws DataProcessingException {
        try {
            ArrayList<FileStream> ret = new ArrayList<>();
            for (String id : ids) {
                // Each id must be a valid ObjectId hex string. A malformed id or a missing file
                // throws, and the catch below wraps it, so results gathered for earlier ids are
                // discarded.
                try (GridFSDownloadStream fileStream = gridFS().openDownloadStream(new ObjectId(id))) {
                    GridFSFile file = fileStream.getGridFSFile();
                    // Content is copied only when the caller gave a stream; with several ids, all
                    // the files are written one after another into that same stream.
                    if (metadata.getOutputStream() != null) {
                        IOUtils.copyLarge(fileStream, metadata.getOutputStream());
                    }
                    // The entity is built from stored metadata, so it is returned whether or not
                    // any content was copied.
                    ret.add(new FileStream(id, file.getFilename(), file.getLength(), file.getMD5()));
                }
            }
            return ret;
        } catch (Exception ex) {
            throw new DataProcessingException("Error while retrieving by id in the gridfs.", ex);
        }
    }

    @Override
    public List<FileStream> create(List<FileStream> entities, Metadata<FileStream> metadata) throws DataProcessingException {
        HttpURLConnection httpConn = null;
        try {
            for (FileStream entity : entities) {
                URL url = entity.getFileURL();
                InputStream inputStream = null;
                // The common/filestreams "https" flag picks the scheme; when it is true the URL is
                // rewritten to HTTPS, whatever its original protocol.
                if (ConfigurationManager.getInstance().getConfig("common", "filestreams").getBoolean("https") ? true : false) {
                    url = new URL("https" + entity.getFileURL().toString().substring(entity.getFileURL().getProtocol().length()));
                    HttpsURLConnection https = (HttpsURLConnection) url.openConnection();
                    // This verifier defers to whichever default verifier is installed when
                    // verification happens, and the static block below sets that default.
                    https.setHostnameVerifier(NULL_HOSTNAME_VERIFIER);
                    https.connect();
                    inputStream = https.getInputStream();
                } else {
                    httpConn = (HttpURLConnection) url.openConnection();
                    httpConn.connect();
                    inputStream = httpConn.getInputStream();
                }
                try {
                    // The upload reads the stream to its end. The new ObjectId is written back
                    // onto the entity, so the returned list is the input list with its ids filled
                    // in.
                    ObjectId fileId = gridFS().uploadFromStream(entity.getFileName(), inputStream);
                    entity.setId(fileId.toString());
                } finally {
                    inputStream.close();
                }
            }
            return entities;
        } catch (Exception ex) {
            throw new DataProcessingException("Error while creating files in the gridfs.", ex);
        } finally {
            // httpConn stays null when every file went over HTTPS, and then this step is skipped.
            if (httpConn != null) {
                httpConn.disconnect();
            }
        }
    }

    @Override
    public Integer delete(List<String> ids, Metadata<FileStream> metadata) throws DataProcessingException {
        try {
            // The count goes up once for each delete call that returns. If one delete fails, the
            // earlier deletions stay done and the exception takes the place of the count.
            int count = 0;
            for (String id : ids) {
                gridFS().delete(new ObjectId(id));
                count++;
            }
            return count;
        } catch (Exception ex) {
            throw new DataProcessingException("Error while deleting files in the gridfs.", ex);
        }
    }

    static {
        // Runs once when the class loads and changes JVM-wide defaults for every
        // HttpsURLConnection. The default verifier rejects any host that fails the standard
        // hostname check.
        HttpsURLConnection.setDefaultHostnameVerifier((hostname, sslSession) -> false);

        SSLContext sc;
        try {
            // Passing nulls to init uses the platform's default key and trust managers. If setup
            // fails, the stack trace is printed and the previous default socket factory stays in
            // place.
            sc = SSLContext.getInstance("SSL");
            sc.init(null, null, new SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }
    }

    private final static HostnameVerifier NULL_HOSTNAME_VERIFIER = new HostnameVerifier() {
        @Override
        public boolean verify(String s, SSLSession sslSession) {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession);
        }
    };
}
