/*
 * Starts the engine by initialising configuration, then the exchange hub, then the
 * ActorWorkerService, and finally the bundles listed in the boot configuration. Configuration
 * comes first because BundleManager, BundleLoader and BundleConfigurator read the main config into
 * static fields when their classes first load, which happens at the BundleManager call below.
 */
package com.elderia.orson.engine;

import com.elderia.orson.common.engine.service.EngineServiceLoader;
import com.elderia.orson.engine.server.BundleManager;

import org.selnotia.baseutils.common.ConstKeys;
import org.selnotia.baseutils.config.ConfigurationManager;
import org.selnotia.baseutils.util.FormatUtils;
import org.selnotia.xchangegateway.Hub;

public class MainClass {

    private final static String basePath = "src" + ConstKeys.PATH_SEP + "main" + ConstKeys.PATH_SEP + "conf";

    public static void main(String... args){
        try{

            // The first argument is the configuration location. An optional valid second argument
            // replaces the "orson-repo" property, which is the repository every bundle is
            // downloaded from.
            if(args != null && args.length > 0){
                ConfigurationManager.getInstance().init(args[0]);
                if(args.length > 1 && FormatUtils.isValid(args[1])){
                    // This must be set before loadBundles, because BundleManager.load reads
                    // "orson-repo" on each call.
                    ConfigurationManager.getInstance().getMainConfig().setProperty("orson-repo", args[1]);
                }

            } else {
                ConfigurationManager.getInstance().init();
            }

            Hub.instance.init();

            EngineServiceLoader.getInstance().loadService("ActorWorkerService");

            BundleManager.getInstance().loadBundles();

        }catch (Exception e){
             // Any startup failure stops the remaining steps and is only printed, so main still
             // returns normally.
             e.printStackTrace();
        }
    }

    @Override
    protected void finalize() throws Throwable {
        Hub.instance.shutdown();
        super.finalize();
    }
}
