/*
 * Classifies a repository path by its ending as a directory, a main configuration file or a jar.
 */
package com.elderia.orson.engine.util;

import java.util.Arrays;
import java.util.List;

public enum  RepositoryType {
    DIRECTORY(Arrays.asList("/")),
    MAIN_FILE(Arrays.asList(".cfg", ".conf", ".json")),
    JAR(Arrays.asList(".jar"));

    private List<String> extensions;

    RepositoryType() {}
    RepositoryType(List<String> extensions) {
        this.extensions = extensions;
    }

    public List<String> getExtensions() {return this.extensions; }

    /**
     * Constants are checked in declaration order using case-sensitive suffix matching, so
     * "conf/app.json" gives MAIN_FILE, and a path that matches nothing, such as "repo", falls back
     * to DIRECTORY.
     */
    public static RepositoryType getRespositoryType(String basePath) {
        for(RepositoryType repositoryType : RepositoryType.values()) {
            for(String extension : repositoryType.getExtensions()) {
                if(basePath.endsWith(extension)) {
                    return repositoryType;
                }
            }
        }
        return DIRECTORY;
    }
}
