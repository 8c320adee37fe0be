/*
 * A Tag fixed to TagType.NAME by every constructor. Each call to setName also runs putUnique.
 */
package com.elderia.orson.common.data.entities;

import com.elderia.orson.common.data.enums.TagType;

public class Name extends Tag {

    public Name() {
        this.setType(TagType.NAME);
    }

    public Name(String name) {
        super(name);
        this.setType(TagType.NAME);
    }

    public Name(String id, String name) {
        super(id, name);
        this.setType(TagType.NAME);
    }

    @Override
    public void setName(String name) {
        // putUnique runs after the new name is stored, so anything it derives reflects that name.
        super.setName(name);
        this.putUnique();
    }
}
