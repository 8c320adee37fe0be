package com.elderia.orson.api.rest.config;

import java.util.LinkedHashMap;
import java.util.Map;

import org.selnotia.baseutils.dto.BaseDTO;

/**
 * What a route expects from a request: the translation of normalised parameter keys back to
 * field names (e.g. "parent_id" to "parent.id"), the class name results are returned as by the
 * API routes, and the declared parameters.
 */
public class RequestDefinition extends BaseDTO {
    private Map<String, String> translation = new LinkedHashMap<>();
    private String returnType;
    private ParametersMap parameters = new ParametersMap();

    public Map<String, String> getTranslation() {
        return translation;
    }

    public void setTranslation(Map<String, String> translation) {
        this.translation = translation;
    }

    public String getReturnType() {
        return returnType;
    }

    public void setReturnType(String returnType) {
        this.returnType = returnType;
    }

    public ParametersMap getParameters() {
        return parameters;
    }

    public void setParameters(ParametersMap parameters) {
        this.parameters = parameters;
    }
}
