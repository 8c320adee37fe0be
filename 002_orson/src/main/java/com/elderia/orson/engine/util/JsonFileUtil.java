/*
 * Loads JSON configuration and data-item files from disk, and serializes objects to indented JSON
 * through one shared Jackson mapper. Directory lookups resolve a main-configuration property to a
 * folder and list the files in it whose names end in ".json". getFileList keeps only the files
 * that exist, and both data-item readers use it with the "dataitem" property. Each data-item file
 * is read as UTF-8, wrapped in a Descriptor, re-parsed by Gson into a LinkedHashMap and stored
 * under the file's base name.
 */
package com.elderia.orson.engine.util;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;
import org.json.JSONObject;
import org.selnotia.baseutils.config.ConfigurationManager;
import org.selnotia.baseutils.config.Descriptor;
import org.selnotia.baseutils.dto.DataItemMap;
import org.selnotia.baseutils.util.ObjectMapperFactory;

/**
 * JSON utility for retrieving and managing configuration files.
 */
public class JsonFileUtil
{
    /**
     * Every method in this class uses this one mapper, and dataToJson turns on indented output on
     * it, so that setting also applies to any later use of this instance.
     */
    private static ObjectMapper mapper = ObjectMapperFactory.getObjectMapper();

    public static String dataToJson(Object data) {
        try {
            JsonFileUtil.mapper.enable(SerializationFeature.INDENT_OUTPUT);
            StringWriter sw = new StringWriter();
            JsonFileUtil.mapper.writeValue(sw, data);
            return sw.toString();
        } catch (IOException e){
            throw new RuntimeException("IOEXception while mapping object ("+data+") to JSON");
        }
    }

    public static JSONObject retriveMappingDescriptor(String basePath, String mappingDescriptorFileName) {
        File file = new File(basePath, mappingDescriptorFileName);
        return convertFileToJSONObject(file);
    }


    public static JSONObject convertFileToJSONObject(File file) {
        JSONObject jsonObject = null;
        String jsonTxt = retrieveFileContentAsTest(file);
        // A missing, unreadable or empty file gives null instead of a JSONObject, while text that
        // is present but is not valid JSON makes the org.json constructor throw a JSONException.
        if(jsonTxt != null && !jsonTxt.isEmpty()) {
            jsonObject =  new JSONObject(jsonTxt);
        }
        return jsonObject;
    }

    /**
     * Returns null when the file does not exist or reading fails; the file is decoded as UTF-8.
     */
    public static String retrieveFileContentAsTest(File file) {
        String jsonTxt = null;
        if(file.exists()) {
            try (InputStream inputStream = new FileInputStream(file)) {
                jsonTxt = IOUtils.toString(inputStream, StandardCharsets.UTF_8);
            } catch (IOException e){
                // The error is only printed, so jsonTxt stays null and the caller sees the same
                // result as for a missing file.
                e.printStackTrace();
            }
        }

        return jsonTxt;
    }

    /**
     * Retrieve the JSON config files in the directory configured in the main config
     * @param configName - the configuration name for the file directory
     * @return File[] - list of files found within configuration directory
     */
    public static File[] getConfigFiles(String configName) {
        final String directory = ConfigurationManager.getInstance().getMainConfig().getProperty(configName);
        final File path = FileUtils.getFile(directory);
        File[] routerFiles = new File[0];
        // File.listFiles returns null when the path is not a directory or cannot be listed, so
        // callers must check for null as getFileList does, and the ".json" match is
        // case-sensitive.
        if (path != null && path.exists()) {
            routerFiles = path.listFiles((dir, name) -> name.endsWith(".json"));
        }
        return routerFiles;
    }

    public static Collection<DataItemMap> getDataIteamMap() throws IOException {
        List<DataItemMap> dataItemMapList = new ArrayList<>();
        List<File> fileList = getFileList("dataitem");
        for (File file : fileList) {
            // The Descriptor's toString is handed to Gson with a raw map type, so Gson's untyped
            // mapping applies: numbers become Double and nested objects become maps.
            Descriptor desc = new Descriptor(FileUtils.readFileToString(file, StandardCharsets.UTF_8));
            DataItemMap itemMap = new DataItemMap();
            // One DataItemMap is built per file, keyed by the name without its extension, so
            // "orders.json" is stored under "orders".
            itemMap.put(FilenameUtils.removeExtension(file.getName()),  new Gson().fromJson(desc.toString(), LinkedHashMap.class));
            dataItemMapList.add(itemMap);
        }
        return dataItemMapList;
    }

    public static DataItemMap getDataIteamMapByName(String dataItemName) throws IOException {
        DataItemMap dataItemMap = null;
        List<File> fileList = getFileList("dataitem");
        boolean found = false;
        File foundFile = null;
        for (File file : fileList) {
            // The match ignores case and the extension, so "Orders" finds "orders.json". The first
            // matching file in listing order wins, and a null dataItemName throws a
            // NullPointerException.
            if (!file.exists() || FilenameUtils.removeExtension(file.getName()).toLowerCase().equals(dataItemName.toLowerCase())) {
                foundFile = file;
                found = true;
                break;
            }
        }

        if(found) {
            Descriptor desc = new Descriptor(FileUtils.readFileToString(foundFile, StandardCharsets.UTF_8));
            DataItemMap itemMap = new DataItemMap();
            itemMap.put(FilenameUtils.removeExtension(foundFile.getName()),  new Gson().fromJson(desc.toString(), LinkedHashMap.class));
            dataItemMap = itemMap;
        } else {
            return null;
        }

        return dataItemMap;
    }

    /**
     * Return the existing files in the configured directory
     * @param configName - the configuration name and directory
     * @return ArrayList of existing files
     */
    public static List<File> getFileList(final String configName) {
        final List<File> itemFiles = new ArrayList<>();
        final File[] files = getConfigFiles(configName);
        if (files != null && files.length > 0) {
            for (final File itemFile : files) {
                if (itemFile != null && itemFile.exists()) {
                    itemFiles.add(itemFile);
                }
            }
        }
        return itemFiles;
    }
}
