/*
 * Reads the "boot" map from the "common" configuration and turns each key into a BundleDescriptor.
 * Each descriptor is loaded in the map's key iteration order. SERVICE bundles first have their
 * config jar unpacked by BundleConfigurator, then every bundle jar is downloaded again and started
 * by BundleLoader. A failing bundle is logged and skipped; only a failure while reading the boot
 * map or building a descriptor aborts loadBundles.
 */
package com.elderia.orson.engine.server;

import com.elderia.orson.common.data.exception.ProcessingException;
import com.elderia.orson.common.engine.osgi.BundleDescriptor;

import java.util.Iterator;

import org.selnotia.baseutils.config.ConfigurationManager;
import org.selnotia.baseutils.config.Describable;
import org.selnotia.baseutils.config.Descriptor;
import org.selnotia.baseutils.dto.DynaMap;
import org.selnotia.baseutils.dto.InitConfig;
import org.selnotia.baseutils.util.FormatUtils;
import org.selnotia.baseutils.util.InternalLogger;

public class BundleManager {

    private static BundleManager instance = new BundleManager();
    private static BundleLoader loader = BundleLoader.getInstance();
    private static BundleConfigurator configurator = BundleConfigurator.getInstance();

    private static String repoPattern = "{0}/repo";
    private static InitConfig config = ConfigurationManager.getInstance().getMainConfig();

    private BundleManager(){}

    public static BundleManager getInstance(){
        return instance;
    }

    public void loadBundles() throws ProcessingException {
        try{

            DynaMap boot  = ConfigurationManager.getInstance().getConfig("common", "boot", DynaMap.class);

            Descriptor<Describable> desc = new Descriptor<>(boot);

            Iterator<String> keys = boot.keySet().iterator();
            while(keys.hasNext()){
                String key = keys.next();
                // Each boot key is used as a path inside the descriptor to build that bundle's
                // BundleDescriptor.
                BundleDescriptor bundleDesc = desc.getConfigFromPath(key, BundleDescriptor.class);
                load(bundleDesc);
            }

        } catch (Exception e) {
            String errorMsg = "ERROR while loading services";
            InternalLogger.log(this.getClass(),errorMsg, e);
            throw new ProcessingException(errorMsg, e);
        }
    }

    public void load(BundleDescriptor desc){

        // A null descriptor or one without a valid name is skipped without any log entry.
        if(desc != null && FormatUtils.isValid(desc.getName())){
            try{
                // The repository is read on each call, so an "orson-repo" override set at startup
                // applies here.
                String repo = config.getProperty("orson-repo");
                switch(desc.getType()){

                    case SERVICE:
                        // se executa load de configurator mereu, si oare load de loader nu da overwrite peste bundle? -- pe cat posibil sa se apeleze loadler config doar daca nu exista resursele
                        configurator.loadBundle(desc, repo);
                        break;
                    default:
                        break;
                }

                // Every type, SERVICE included, reaches this call, and force=true means the jar is
                // always downloaded again.
                loader.loadBundle(desc, repo, true);

            } catch (Exception e) {
                // The exception is not rethrown, so the remaining boot entries still load.
                String errorMsg = "ERROR while loading bundle : ".concat(desc.getName());
                InternalLogger.log(this.getClass(),errorMsg, e);
            }
        }
    }

}
