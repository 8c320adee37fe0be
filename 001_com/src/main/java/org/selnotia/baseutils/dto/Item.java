/*
 * Contract for keyed entries: each exposes a key and a text, plus an item view of itself that is
 * kept out of serialization.
 */
package org.selnotia.baseutils.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.beans.Transient;
import java.io.Serializable;

public interface Item extends Serializable {

    @Transient
    @JsonIgnore
    public Item asDataItem();

    public String getKey();

    public String getText();
}
