package com.elderia.orson.data.extractor.ui.model;

/**
 * A group-by candidate of a profiled attribute; checked candidates are grouped by.
 */
public class GroupingAttribute {

    private final String name;
    private boolean checked;

    public GroupingAttribute(String name, boolean checked) {
        this.name = name;
        this.checked = checked;
    }

    public String getName() {
        return name;
    }

    public boolean getChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public String toString() {
        return name;
    }
}
