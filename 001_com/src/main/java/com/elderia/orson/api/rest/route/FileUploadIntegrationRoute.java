/*
 * Takes the raw request body as a file and returns a URL for the integration upload route. handle
 * stores the body under temp with a random UUID as its name. It builds a URL from the request
 * scheme, a fixed host text, the request port and the URI of the PUT route named upload in the
 * integration routing config. The file id is returned both in the fileId header and in the
 * returned map.
 */
package com.elderia.orson.api.rest.route;

import com.elderia.orson.api.rest.config.RoutingConfig;
import com.elderia.orson.api.rest.routing.BaseRoute;
import com.elderia.orson.common.data.common.HTTPKeys;
import com.elderia.orson.common.data.entities.FileStream;

import java.io.File;
import java.util.UUID;

import org.apache.commons.io.FileUtils;
import org.selnotia.baseutils.config.ConfigurationManager;
import org.selnotia.baseutils.dto.DynaMap;
import org.selnotia.baseutils.util.InternalLogger;

import spark.Request;
import spark.Response;

public class FileUploadIntegrationRoute extends BaseRoute<FileStream> implements HTTPKeys {
    @Override
    public Object handle(Request request, Response response) throws Exception {
        try {


            // A random UUID gives each upload its own file name, so parallel uploads do not
            // overwrite each other.
            String fileId = UUID.randomUUID().toString();
            File temp = FileUtils.getFile("temp");
            // The temp folder is created on first use, relative to the working directory.
            if(!temp.exists()){
                temp.mkdirs();
            }

            File destination = FileUtils.getFile(temp.getAbsolutePath(), fileId);


            FileUtils.copyInputStreamToFile(request.raw().getInputStream(), destination);
            response.header("Content-Type", "application/json");
            response.header("fileId", fileId);

            RoutingConfig integrationRouting = ConfigurationManager.getInstance().
                    getConfig("routing", "integration", RoutingConfig.class);

            // findFirst().get() throws when no PUT route named upload is configured, and the catch
            // reports it.
            String uri = integrationRouting.getRestPUT().stream()
                    .filter(conf -> conf.getName().equals("upload")).
                            findFirst().get().getUri();

            String url = request.scheme() + "://"
                    + "<server-ip>:" + request.port() + uri;

            // A URI such as "/upload/:projectName/:projectVersion/:fileId" becomes
            // "/upload/{projectName}/{projectVersion}/" followed by the new id, leaving the two
            // brace fields for the caller to fill.
            url = url.replace(":fileId", fileId).
                    replace(":projectName", "{projectName}").
                    replace(":projectVersion", "{projectVersion}");

            DynaMap ret = DynaMap.init("fileId", fileId);
            ret.put("url", url);
            return ret;

        }catch(Exception ex){
            InternalLogger.log(getClass(), "Error in the external file upload.", ex);
            return RouteResultHandler.handleSingleException(response, ex);
        }
    }
}
