/*
 * Properties subclass that can be seeded from a string map or chained to default properties.
 * Cloning is delegated to ClassLoadUtil.cloneIfObject instead of the inherited Hashtable clone.
 */
package org.selnotia.baseutils.dto;

import java.util.Map;
import java.util.Properties;

import org.selnotia.baseutils.util.ClassLoadUtil;

public class InitConfig extends Properties {

    public InitConfig() {
        super();
    }

    public InitConfig(Map<String, String> map) {
        super();
        putAll(map);
    }

    public InitConfig(Properties defaults) {
        super(defaults);
    }

    @Override
    public InitConfig clone() {
        return ClassLoadUtil.cloneIfObject(this);
    }

}
