/*
 * Holds a list of grouping attributes with helpers for the checked ones. toString joins the names
 * of checked items with ", " and returns an empty string when none are checked, so the list can
 * serve as display text. getCheckedCount and getCheckedAttributes filter on the same checked flag.
 */
package com.elderia.orson.data.extractor.ui.model;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class GroupingAttributes extends ArrayList<GroupingAttribute> {
    public GroupingAttributes(List<GroupingAttribute> attributes) {
        // The constructor copies the given list's elements into this list.
        super(attributes);
    }

    @Override
    public String toString() {
        return isEmpty() ? "" : stream().filter(GroupingAttribute::getChecked).map(GroupingAttribute::getName).collect(Collectors.joining(", "));
    }

    public long getCheckedCount() {
        return isEmpty() ? 0 : stream().filter(GroupingAttribute::getChecked).count();
    }

    public List<GroupingAttribute> getCheckedAttributes() {
        return stream().filter(GroupingAttribute::getChecked).collect(Collectors.toList());
    }
}
