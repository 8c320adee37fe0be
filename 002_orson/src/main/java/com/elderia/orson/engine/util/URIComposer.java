package com.elderia.orson.engine.util;

/**
 * Utility responsible for composing route URIs.
 */
public class URIComposer {
    private static final String URIPattern = "{0}{1}{2}{3}";

    private URIComposer() {
    }

    /**
     * Joins the following elements with "/", skipping empty ones:
     * <ul>
     *     <li>gateway</li>
     *     <li>version</li>
     *     <li>basePath</li>
     *     <li>path</li>
     * </ul>
     *
     * @return String representation of URI
     */
    public static String getURI(String gateway, String version, String basePath, String path) {
        // Null and blank parts are skipped and no leading "/" is added: ("api", "v1", "",
        // "/users") gives "api/v1/users".
        return new Path().add(gateway, version, basePath, path).toString();
    }
}
