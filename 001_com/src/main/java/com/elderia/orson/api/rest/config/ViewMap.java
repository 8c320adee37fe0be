package com.elderia.orson.api.rest.config;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The navigation views keyed by the name used in the ":view" path parameter.
 */
public class ViewMap {
    private Map<String, ViewDefinition> views = new LinkedHashMap<>();

    public Map<String, ViewDefinition> getViews() {
        return views;
    }

    public void setViews(Map<String, ViewDefinition> views) {
        this.views = views;
    }
}
