package com.elderia.orson.api.rest.config;

/**
 * One navigation view: its title, the path of the page it shows and the FreeMarker template
 * that renders it.
 */
public class ViewDefinition {
    private String title;
    private String path;
    private String template;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getTemplate() {
        return template;
    }

    public void setTemplate(String template) {
        this.template = template;
    }
}
