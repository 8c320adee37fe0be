/*
 * Fetches bundle jars into the "bundles" directory and starts them. loadBundle downloads the jar
 * when it is missing locally or when forced, reads the manifest's "ServiceLoader" attribute and
 * builds a JarClassLoader over the jar. It then instantiates the named class as a BaseLoader and
 * calls init and then load. Download and lookup both rely on filePattern for the local name, and
 * every failure is logged and rethrown as ProcessingException.
 */
package com.elderia.orson.engine.server;

import com.elderia.orson.common.data.exception.ProcessingException;
import com.elderia.orson.common.engine.osgi.BundleDescriptor;

import java.io.File;
import java.net.JarURLConnection;
import java.net.URL;
import java.text.MessageFormat;
import java.util.jar.Attributes;
import java.util.jar.JarFile;

import org.apache.commons.io.FileUtils;
import org.selnotia.baseutils.config.ConfigurationManager;
import org.selnotia.baseutils.dto.InitConfig;
import org.selnotia.baseutils.osgi.BaseLoader;
import org.selnotia.baseutils.util.ClassLoadUtil;
import org.selnotia.baseutils.util.FormatUtils;
import org.selnotia.baseutils.util.InternalLogger;
import org.xeustechnologies.jcl.JarClassLoader;

public class BundleLoader {

    /**
     * This is read at class initialisation, so configuration must be loaded before this class is
     * first touched.
     */
    private static InitConfig config = ConfigurationManager.getInstance().getMainConfig();
    private static BundleLoader instance = new BundleLoader();

    /**
     * With repoHost R, bundle "core" and version "1.0", this gives "R/core/1.0/core.jar".
     */
    private static final String urlPattern = "{0}/{1}/{2}/{1}.jar";
    /**
     * With a bundles directory "/opt/b", this gives "/opt/b/core-1.0.jar".
     */
    private static final String filePattern = "{0}/{1}-{2}.jar";
    private static final String jarPattern = "jar:{0}!/";

    private BundleLoader(){}

    public static BundleLoader getInstance(){
        return instance;
    }

    public void retrieveBundle(String bundleName, String version, String repoHost, String localPath) throws ProcessingException {
        try{
            String url = MessageFormat.format(urlPattern, repoHost, bundleName, version);
            URL jPath = new URL(url);
            String outFilePath = MessageFormat.format(filePattern, localPath, bundleName, version );
            File outFile = FileUtils.getFile(outFilePath);
            FileUtils.copyURLToFile(jPath,outFile, 60000,120000);
        } catch (Exception e) {
            String errorMsg = "ERROR while retrieving bundle jar from : ".concat(bundleName).concat("-").concat(version);
            InternalLogger.log(this.getClass(),errorMsg, e);
            throw new ProcessingException(errorMsg, e);
        }
    }

    public Boolean isBundleLocal(String bundle){
        // The "bundles" property is concatenated with no separator, so "/opt/b/" and "core" check
        // for "/opt/b/core.jar". The lookup only matches when the property ends with a separator.
        File file = FileUtils.getFile(config.getProperty("bundles").concat(bundle).concat(".jar"));
        if(file != null && file.exists()){
            return true;
        } else {
            return false;
        }
    }

    public Boolean isBundleLocal(String bundleName, String version){
        // The check finds loadBundle's download only when this joined name equals the "{1}-{2}"
        // part of filePattern.
        String bundle = FormatUtils.join("-", bundleName, version);
        File file = FileUtils.getFile(config.getProperty("bundles").concat(bundle).concat(".jar"));
        if(file != null && file.exists()){
            return true;
        } else {
            return false;
        }
    }

    public void loadBundle(BundleDescriptor descriptor, String repoHost, boolean force) throws ProcessingException {
        String bundleName = descriptor.getName();
        String version = descriptor.getVersion();

        File bundlesDir = FileUtils.getFile(config.getProperty("bundles"));
        if(bundlesDir != null && !bundlesDir.exists()){
            bundlesDir.mkdirs();
        }
        String bundlePath = bundlesDir.getAbsolutePath();
        try {

            // When force is true, the jar is downloaded again even if a local copy exists.
            if(!isBundleLocal(bundleName, version) || force){
                retrieveBundle(bundleName, version, repoHost, bundlesDir.getAbsolutePath());
            }

            String outFilefullPath = MessageFormat.format(filePattern, bundlePath, bundleName, version );
            File outFile = FileUtils.getFile(outFilefullPath);
            String outFilePath = outFile.toURI().toURL().toString();
            String urlPath = MessageFormat.format(jarPattern, outFilePath);
            URL jPath = new URL(urlPath);

            InternalLogger.log(this.getClass()," urlPath :"+ urlPath +"   jPath "+ jPath);
            // A "jar:" URL opens a JarURLConnection; any other connection type would fail this
            // cast with ClassCastException.
            JarURLConnection conn = JarURLConnection.class.cast(jPath.openConnection());
            if(conn != null){
                JarFile jar = conn.getJarFile();

                // A jar without a manifest makes getManifest return null, and the resulting
                // exception becomes a ProcessingException below.
                Attributes attributes = jar.getManifest().getMainAttributes();
                String serviceLoaderClass = attributes.getValue("ServiceLoader");
                // The engine's own class loader is the parent, so the bundle's classes can resolve
                // engine and library types.
                JarClassLoader jcl = new JarClassLoader(this.getClass().getClassLoader());
                JarLoadingDelegate delegate = new JarLoadingDelegate(bundleName, jcl);
                jcl.add(jar.getName());
                // The jar must be added and the loader initialised before the ServiceLoader class
                // can be instantiated from it.
                jcl.initialize();
                BaseLoader loader = (BaseLoader) ClassLoadUtil.getObject(serviceLoaderClass, jcl);
                // init hands over the bundle name and the delegate before load is called.
                loader.init(bundleName, delegate);
                loader.load();
            }

        } catch (Exception e) {
            String errorMsg = "ERROR while loading bundle : ".concat(bundleName).concat(" from ").concat(bundlePath);
            InternalLogger.log(this.getClass(),errorMsg, e);
            throw new ProcessingException(errorMsg, e);
        }
    }
}
