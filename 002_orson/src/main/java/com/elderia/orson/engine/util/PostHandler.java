package com.elderia.orson.engine.util;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.selnotia.baseutils.util.ClassLoadUtil;

import spark.Request;

public class PostHandler {

    /**
     * A body counts as JSON only if its very first character is "{" or "["; leading whitespace
     * makes it form data.
     */
    private static final Pattern pattern = Pattern.compile("^[\\{\\[]");
    /**
     * Convert the request body to an object of type T
     * @param request - the http request that was received
     * @param objectClass - the class to deserialize to
     * @param <T> - Class to deserialize to
     */
    public static <T> T bodyToObject(Request request, Class<T> objectClass) throws Exception{
        String body = request.body();
        if (!isJson(body)) {
            body = formToJsonString(request);
        }
        return ClassLoadUtil.bindString(body, objectClass);
    }

    /**
     * Convert the request body into a list of objects of type T
     * @param request - the http request that was received
     * @param objectClass - the class to deserialize to
     * @param <T> - Class to deserialize to
     */
    public static <T> List<T> bodyToList(Request request, Class<T> objectClass) throws Exception{
        String body = request.body();
        if (!isJson(body)) {
            body = formToJsonString(request);
        }
        return ClassLoadUtil.bindStringList(body, objectClass);
    }

    public static String formToJsonString(Request request) {
        String body = request.body();
        // Pairs split on their first "=", so "a=b=c" gives "b=c"; values are URL-decoded after the
        // split on commas. An empty body yields {"":""}.
        String[] pairs = body.split("&");
        JSONObject json = new JSONObject();
        for (String pair : pairs) {
            String[] parts = pair.split("=", 2);
            String key = parts[0];
            // a field without a value ("name=" or "name") has no second part
            String value = parts.length > 1 ? parts[1] : "";
            // A value containing commas becomes a JSON array: "tags=x,y" gives {"tags":["x","y"]};
            // otherwise it stays a string.
            if (value.contains(",")) {
                String[] values = value.split(",");
                for (String val : values) {
                    json.append(parts[0], URLDecoder.decode(val, StandardCharsets.UTF_8));
                }
            } else {
                json.put(parts[0], URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return json.toString();
    }

    public static Boolean isJson(String body) {
        Matcher matcher = pattern.matcher(body);
        return matcher.lookingAt();
    }
}
