/*
 * Map of named Definition entries. The no-argument constructor seeds a "name" and a "common"
 * entry, and the other constructors skip that seeding.
 */
package org.selnotia.baseutils.dto;

import java.util.HashMap;
import java.util.Map;

public class MainConfig extends HashMap<String, Definition> {

    public MainConfig() {
        super();
        init();
    }

    /**
     * The given map is not read, so this builds an empty instance.
     */
    public MainConfig(HashMap<String, String> map) {
        super();
    }

    public MainConfig(Map<? extends String, ? extends Definition> map) {
        super(map);
    }

    public void init() {
        put("name", new Definition("common/orson-api.json"));
        put("common", new Definition("common"));
    }



}
