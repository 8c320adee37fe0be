/*
 * Starts the REST server. It loads configuration from the path in the first argument, or from
 * defaults when no argument is given. It can override the orson-repo property with a second
 * argument, then initialises the server listeners.
 */
package com.elderia.orson.api.rest;

import com.elderia.orson.api.rest.server.Server;

import org.selnotia.baseutils.common.ConstKeys;
import org.selnotia.baseutils.config.ConfigurationManager;
import org.selnotia.baseutils.util.FormatUtils;

public class MainClass {
    private static final String basePath = ConstKeys.PATH_SEP + "conf";

    public static void main(String[] args) throws Exception {
        try {
            if (args != null && args.length > 0) {
                ConfigurationManager.getInstance().init(args[0]);
                // The repository override is applied only when a config path is also given,
                // because it sits inside the first-argument branch.
                if(args.length > 1 && FormatUtils.isValid(args[1])) {
                    ConfigurationManager.getInstance().getMainConfig().setProperty("orson-repo", args[1]);
                }
            } else {
                ConfigurationManager.getInstance().init();
            }



            // Runs after configuration init in both branches.
            Server.getInstance().initListeners();
        } catch (Exception e) {
            // Failures from configuration loading or listener start-up are printed and not
            // rethrown.
            e.printStackTrace();
        }
    }

    /**
     * Force shutdown of all resources.
     */
    @Override
    protected void finalize() throws Throwable {
        Server.getInstance().dispose();
        super.finalize();
    }
}
