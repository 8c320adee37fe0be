/*
 * Uploads CSV text to an Orson server in two HTTP calls made through HttpClient, ending with a
 * data block built from that text. A POST sends the raw CSV to the upload endpoint and receives a
 * JSON reply holding a fileId. A PUT to the project and version upload URL then names that fileId,
 * with a JSON body giving the file and block name. The server base, project, version and block
 * name all come from the Configuration supplied at construction.
 */
package com.elderia.orson.data.extractor.http;

import com.elderia.orson.data.extractor.config.Configuration;

import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;

import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

public class DataBlockUploader {

    private Configuration configuration;

    public DataBlockUploader(Configuration configuration) {
        this. configuration = configuration;
    }

    public void uploadCSV(String csv) {
        // Initial POST to upload the csv file
        String server = configuration.getServer() == null ?
                configuration.getCoverageUrl().substring(0, configuration.getCoverageUrl().indexOf("/core/")) :
                configuration.getServer();
        if (!server.endsWith("/")) server = server + "/";
        String initialUploadUrl = server + "core/1.0/API/upload";
        System.out.println("Uploading CSV to " + initialUploadUrl);
        try {
            // Before uploading, a copy is written to content.csv in the working directory,
            // overwriting any existing file, using the platform default charset.
            Files.write(Paths.get("./content.csv"), csv.getBytes());
            String response = HttpClient.doRequest(new URL(initialUploadUrl), "POST", csv, new HashMap<String, String>() {{
                put("Content-Type", "application/octet-stream");
                put("Accept", "application/json;*/*");
            }});
            JSONObject json = new JSONObject(response);
            // getString throws JSONException when the reply has no fileId, and the catch below
            // wraps that in a RuntimeException.
            String fileId = json.getString("fileId");

            // Final PUT to upload csv and create data block
            String finalUrl = server + "core/1.0/API/project/" + configuration.getProjectName() +
                    "/" + configuration.getProjectVersion() + "/upload/" + fileId;
            JSONObject meta = new JSONObject();

            meta.put("fileName", configuration.getDataBlockName() + ".csv");
            meta.put("dataBlockName", configuration.getDataBlockName());

            HttpClient.doRequest(new URL(finalUrl), "PUT", meta.toString(), null);
            System.out.println("DataBlock " + configuration.getDataBlockName() + " created");
        } catch (IOException | JSONException e) {
            // I/O and JSON failures from either request surface as unchecked exceptions, so no
            // data block is reported as created.
            throw new RuntimeException(e);
        }

    }
}
