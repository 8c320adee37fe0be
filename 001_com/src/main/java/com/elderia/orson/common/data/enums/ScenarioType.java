package com.elderia.orson.common.data.enums;

import org.selnotia.baseutils.config.Describable;
import org.selnotia.baseutils.dto.DataItem;

/**
 * to allow filtering by type
 */
public enum ScenarioType implements Describable {
    /**
     * main scenario instigated by user
     */
    GUI,
    /**
     * scenario fired from the API
     */
    SUBGUI,
    /**
     * Artificial scenario that doesn't really exist
     */
    VIRTUAL,
    /**
     * other types unspecified
     */
    OTHER;

    /**
     * Enum constants exist once, so every user of a constant shares this field.
     */
    private DataItem dataItem;
}
