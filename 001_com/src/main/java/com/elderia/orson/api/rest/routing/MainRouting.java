/*
 * Holds one endpoint's route configuration and derives its URI from it. It then reads incoming
 * Spark requests: path and query parameters into a DataTransport, the body into the entity type,
 * and pagination metadata into response headers. setConfig must be called before getURI or
 * getParameters is used, because both the URI and the parameter translation come from the stored
 * config.
 */
package com.elderia.orson.api.rest.routing;

import com.elderia.orson.api.rest.config.RouteConfig;
import com.elderia.orson.api.rest.handler.SessionEntityHandler;
import com.elderia.orson.api.rest.util.RequestBodytHandler;
import com.elderia.orson.common.data.dto.DataTransport;
import com.elderia.orson.common.data.dto.Metadata;
import com.elderia.orson.common.data.util.KeysNormalizer;
import com.elderia.orson.common.data.util.ParamsTranslator;

import org.selnotia.baseutils.util.InternalLogger;
import org.selnotia.baseutils.util.URIComposer;

import spark.Request;
import spark.Response;

/**
 * Common base of the RESTFul API endpoints: holds the route configuration and URI,
 * and reads the request parameters, headers and body.
 *
 * @param <M>     the type of the entities that will be transferred by this endpoint
 */
public class MainRouting<M> extends BaseRouting<M> {

    private String method;
    private String basePath;
    private String URI;

    protected RouteConfig config;

    public MainRouting() {
        super();
    }

    /**
     * Only stores the config; method, base path and URI stay null until setConfig runs.
     */
    public MainRouting(RouteConfig config) {
        this.config = config;
    }



    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getBasePath() {
        return basePath;
    }

    public void setBasePath(String basePath) {
        this.basePath = basePath;
    }

    public String getURI() {
        return URI;
    }

    public void setURI(String URI) {
        this.URI = URI;
    }

    public RouteConfig getConfig() {
        return config;
    }

    public void setConfig(RouteConfig config) {
        this.config = config;
        setMethod(config.getMethod());
        setBasePath(config.getBasePath());
        setPath(config.getPath());
        setName(config.getName());
        setVersion(config.getVersion());
        setGateway(config.getGateway());

        // The URI is composed from gateway, version, base path and path, in that order, after all
        // of them have been copied from the config.
        setURI(URIComposer.getURI(getGateway(), getVersion(), getBasePath(), getPath()));
    }

    public <M extends Metadata> void putHeaders(Response response, M metadata) {
        // Nothing is written for metadata that is not paginated. Paginated metadata must have
        // count, size, skip, pages and page all set, since each is converted with toString.
        if(metadata.isPaginated()) {
            response.header("X-Record-Count", metadata.getCount().toString());
            response.header("X-Record-Size", metadata.getSize().toString());
            response.header("X-Record-Skip", metadata.getSkip().toString());
            response.header("X-Record-Pages", metadata.getPages().toString());
            response.header("X-Record-Page", metadata.getPage().toString());
        }
    }

    public String getTopId(Request request) throws Exception {
        return SessionEntityHandler.getTopId(request);
    }

    public DataTransport getParameters(Request request) {
        DataTransport params = new DataTransport();

        // A path parameter whose value holds a comma becomes a list, so "3,7" is stored as ["3",
        // "7"], while "3" is stored as a single value.
        for (String key : request.params().keySet()) {
            String value = request.params().get(key);
            String[] values = value.split(",");
            if (value != null && values.length > 1) {
                params.putList(key, values);
            } else {
                params.putValue(key, value);
            }
        }

        // Query parameters are put after the path ones. Then the keys are normalized, and the
        // result is translated with the request definition's translation table.
        setParams(params, request);

        KeysNormalizer.normalize(params);

        return ParamsTranslator.translate(params, config.getRequestDef().getTranslation());
    }

    private void setParams(DataTransport params, Request request) {
        request.queryMap().toMap().entrySet().stream().forEach(item -> {
            // A query key repeated in the URL, such as ?tag=a&tag=b, arrives with two values and
            // is stored as a list; a key with a single value is stored alone.
            if (item.getValue() != null && item.getValue().length > 1) {
                params.putList(item.getKey(), item.getValue());
            } else {
                params.putValue(item.getKey(), item.getValue()[0]);
            }
        });
    }

    /**
     * Any failure while converting the body is logged together with the request and becomes a null
     * return, so callers must handle null.
     */
    public M getBody(Request request) {
        try {
            return RequestBodytHandler.bodyToObject(request, getEntityClass());
        } catch (Exception e) {
            InternalLogger.log(getClass(), "ERROR while retrieving the body ".concat(request.toString()), e);
        }
        return null;
    }

}
