/*
 * Holds the per-attribute profiling settings for one table row: selection, decimal precision,
 * value ranges, group-by choices, minimum and maximum counts, and an expression. The group-by
 * choices are built from every supplied name except the attribute's own, and all start unchecked.
 * ProfilingTableModel reads and writes these fields through the getters and setters.
 * generateRanges delegates to a ProfilingRangesGenerator. setRangesGenerator must be called before
 * generateRanges, or the call fails with a NullPointerException.
 */
package com.elderia.orson.data.extractor.ui.model;

import com.elderia.orson.data.extractor.db.Attribute;
import com.elderia.orson.data.extractor.db.ProfilingRange;

import java.util.List;
import java.util.stream.Collectors;

public class ProfilingAttribute {
    private Attribute attribute;
    private boolean isSelected;
    /**
     * The precision starts at 2 decimal digits until it is set.
     */
    private int decimalDigits = 2;
    /**
     * The ranges are null until setRange is called, for example by the range cell editor through
     * the table model.
     */
    private List<ProfilingRange> ranges;
    private ProfilingRangesGenerator rangesGenerator;
    private GroupingAttributes groupBy;
    /**
     * These are boxed so that a cleared cell can store null.
     */
    private Integer minCount;
    private Integer maxCount;
    private String expression;

    public ProfilingAttribute(Attribute attr, List<String> groupByList, boolean isSelected) {
        this.attribute = attr;
        this.isSelected = isSelected;
        // The comparison is exact and case-sensitive, so only a name identical to this attribute's
        // own is left out of its group-by options.
        List<GroupingAttribute> groupingAttributes = groupByList.stream().filter(a -> !attr.getName().equals(a)).map(a -> new GroupingAttribute(a, false)).collect(Collectors.toList());
        groupBy = new GroupingAttributes(groupingAttributes);
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public int getDecimalDigits() {
        return decimalDigits;
    }

    public void setDecimalDigits(int decimalDigits) {
        this.decimalDigits = decimalDigits;
    }

    public List<ProfilingRange> getRanges() {
        return ranges;
    }

    public void setRange(List<ProfilingRange> range) {
        this.ranges = range;
    }

    public String getAttrName() {
        return attribute.getName();
    }

    public Attribute getAttribute() {
        return attribute;
    }

    public void setRangesGenerator(ProfilingRangesGenerator generator) {
        this.rangesGenerator = generator;
    }

    public List<ProfilingRange> generateRanges(int count) {
        return rangesGenerator.generateRanges(count);
    }

    public GroupingAttributes getGroupBy() {
        return groupBy;
    }

    public void setGroupBy(GroupingAttributes groupBy) {
        this.groupBy = groupBy;
    }

    public String getExpression() {
        return expression;
    }

    public void setExpression(String expression) {
        this.expression = expression;
    }

    public Integer getMinCount() {
        return minCount;
    }

    public void setMinCount(Integer minCount) {
        this.minCount = minCount;
    }

    public Integer getMaxCount() {
        return maxCount;
    }

    public void setMaxCount(Integer maxCount) {
        this.maxCount = maxCount;
    }
}
