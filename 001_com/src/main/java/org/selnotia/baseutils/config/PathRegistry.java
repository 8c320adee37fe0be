/*
 * Holds ConfigMap entries in which ConfigurationManager looks up base paths by type.
 */
package org.selnotia.baseutils.config;

import org.selnotia.baseutils.common.BaseRegistry;
import org.selnotia.baseutils.dto.ConfigMap;

public class PathRegistry extends BaseRegistry<ConfigMap> {
}
