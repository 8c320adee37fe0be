/*
 * Collects constants for HTTP handling: scheme names, request method names, route path templates,
 * header names, media types, a default page size and a server error status.
 */
package com.elderia.orson.common.data.common;

import org.selnotia.baseutils.common.ConstKeys;

public interface HTTPKeys extends ConstKeys {

    /**
     * A single shared Object instance, created once when the interface is initialized.
     */
    Object OBJECT = new Object();

    String HTTP = "http";
    String HTTPS = "https";

    String COMMON = "common";
    String RESOURCES = "resources";

    String ROUTING = "routing";
    String HOME = "home";

    String GET = "GET";
    String POST = "POST";
    String PUT = "PUT";
    String DELETE = "DELETE";
    String PATCH = "PATCH";
    String HEAD = "HEAD";
    String CONNECT = "CONNECT";
    String OPTIONS = "OPTIONS";
    String TRACE = "TRACE";

    String PATH_ANY1 = "";
    String PATH_ANY2 = "/";
    String PATH_DISTINCT = "/{distinct}/";
    /**
     * Path templates come in pairs. Each one numbered 2 is the same as its partner numbered 1 with
     * a trailing slash added, so a route can be declared in both forms.
     */
    String PATH_ID1 = "/{id}";
    String PATH_ID2 = "/{id}/";
    String PATH_MULTI1 = "/multi";
    String PATH_MULTI2 = "/multi/";
    String PATH_MULTI_ID1 = "/multi/{id}";
    String PATH_MULTI_ID2 = "/multi/{id}/";

    String PATH_PART = "/";

    String ACCEPT = "accept";

    String APP_JSON = "application/json";
    String APP_OCTET = "application/octet-stream";
    String CONTENT_TYPE = "Content-Type";
    /**
     * These custom headers carry the record count and the paging values.
     */
    String RECORD_COUNT = "X-Record-Count";
    String RECORD_SIZE = "X-Record-Size";
    String RECORD_SKIP = "X-Record-Skip";
    String RECORD_PAGES = "X-Record-Pages";
    String RECORD_PAGE = "X-Record-Page";
    String REFERER = "Referer";

    /**
     * Declared as a boxed Integer holding 20, unlike SERVER_ERROR, which is a primitive int.
     */
    Integer PAGE_SIZE = 20;

    /**
     * HTTP status code 500, Internal Server Error.
     */
    int SERVER_ERROR = 500;

}
