/*
 * Downloads a bundle's config jar from the repository and unpacks it into the directory named by
 * the "basePath" property, then deletes the downloaded jar. loadBundle calls retrieveBundle first,
 * and both build the local file name from filePattern, so the two must stay in step for the unpack
 * to find the download. Entries that would land outside the target directory abort the load, and
 * every failure is logged and rethrown as ProcessingException.
 */
package com.elderia.orson.engine.server;

import com.elderia.orson.common.data.exception.ProcessingException;
import com.elderia.orson.common.engine.osgi.BundleDescriptor;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.selnotia.baseutils.common.ConstKeys;
import org.selnotia.baseutils.config.ConfigurationManager;
import org.selnotia.baseutils.dto.InitConfig;
import org.selnotia.baseutils.util.InternalLogger;

public class BundleConfigurator {

    /**
     * This is read once, at class initialisation, so ConfigurationManager must already be
     * initialised when this class is first used.
     */
    private static InitConfig config = ConfigurationManager.getInstance().getMainConfig();
    private static BundleConfigurator instance = new BundleConfigurator();

    /**
     * With repoHost R, bundle "core" and version "1.0", this gives "R/core/1.0/core-config.jar".
     */
    private static final String urlPattern = "{0}/{1}/{2}/{1}-config.jar";
    /**
     * With localPath "/opt/b", this gives "/opt/b/core-1.0-config.jar", the same name loadBundle
     * rebuilds after the download.
     */
    private static final String filePattern = "{0}/{1}-{2}-config.jar";
    private static final String jarPattern = "jar:{0}!/";

    private BundleConfigurator(){}

    public static BundleConfigurator getInstance(){
        return instance;
    }

    public void retrieveBundle(String bundleName, String version, String repoHost, String localPath) throws ProcessingException {
        try{
            String url = MessageFormat.format(urlPattern, repoHost, bundleName, version);
            URL jPath = new URL(url);
            String outFilePath = MessageFormat.format(filePattern, localPath, bundleName, version );
            File outFile = FileUtils.getFile(outFilePath);
            // Uses a 60 s connect timeout and a 120 s read timeout, and replaces any earlier copy
            // at that path.
            FileUtils.copyURLToFile(jPath,outFile, 60000,120000);
        } catch (Exception e) {
            String errorMsg = "ERROR while retrieving bundle config jar from : ".concat(bundleName).concat("-").concat(version);
            InternalLogger.log(this.getClass(),errorMsg, e);
            throw new ProcessingException(errorMsg, e);
        }
    }

    public void loadBundle(BundleDescriptor descriptor, String repoHost) throws ProcessingException {
        String bundleName = descriptor.getName();
        String version = descriptor.getVersion();
        descriptor.getType();
        // TODO probabil treb si tina cont de type
        String targetPath = config.getProperty("basePath").concat("/");
        File target = FileUtils.getFile(targetPath);
        if(target != null && !target.exists()){
            target.mkdirs();
        }
        // The download goes into the same directory the entries are later unpacked into.
        String targetDir = target.getAbsolutePath();
        try {
            retrieveBundle(bundleName, version, repoHost, targetDir);

            String fileName = MessageFormat.format(filePattern, targetDir, bundleName, version );
            File outFile = FileUtils.getFile(fileName);
            String outFilePath = outFile.toURI().toURL().toString();
            String urlPath = MessageFormat.format(jarPattern, outFilePath);

            String dest = target.getAbsolutePath();
            // The canonical path resolves ".." segments and links, so the containment check below
            // compares real locations.
            String destCanonical = target.getCanonicalPath();

            try (JarFile jarFile = new JarFile(fileName)) {
            Enumeration<JarEntry> entries = jarFile.entries();
            while (entries.hasMoreElements()) {
                JarEntry entry = entries.nextElement();
                // Any entry whose name contains MANIFEST.MF is never written out.
                if(!entry.getName().contains("MANIFEST.MF")){
                    File file = FileUtils.getFile(dest.concat(ConstKeys.PATH_SEP).concat(entry.getName()) );
                    String fileCanonical = file.getCanonicalPath();
                    // For example, with destCanonical "/opt/b" the entry "../x" resolves to
                    // "/opt/x", which fails the "/opt/b/" prefix test and throws. Appending the
                    // separator keeps a sibling such as "/opt/bad" from passing.
                    if (!fileCanonical.equals(destCanonical)
                            && !fileCanonical.startsWith(destCanonical.endsWith(File.separator) ? destCanonical : destCanonical + File.separator)) {
                        throw new IOException("Jar entry resolves outside of target directory: ".concat(entry.getName()));
                    }
                    if (entry.isDirectory()) {
                        if(!file.exists()){
                            // if its a directory, create it
                            file.mkdirs();
                        }
                    } else if(entry.getSize() > 0){
                        // Entries of size zero or unknown size (-1) are skipped, so no empty files
                        // are created from them.
                        java.io.InputStream inputStream = jarFile.getInputStream(entry);
                        FileUtils.copyInputStreamToFile(inputStream, file);
                        IOUtils.closeQuietly(inputStream);
                    }
                }
            }
            }
            // The jar is removed only after a complete unpack; if an exception occurs, the
            // downloaded file stays on disk.
            outFile.delete();

        } catch (Exception e) {
            String errorMsg = "ERROR while loading bundle config : ".concat(bundleName).concat(" from ").concat(targetDir);
            InternalLogger.log(this.getClass(),errorMsg, e);
            throw new ProcessingException(errorMsg, e);
        }
    }
}
