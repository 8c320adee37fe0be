/*
 * Backs the profiling settings table, with one row per ProfilingAttribute. The model reads and
 * writes each row's fields by column index. getValueAt has no branch for the range column, so that
 * column's value is null and its editor reads the ranges from the row. setValueAt writes whatever
 * an editor commits back into the row, including the range list. getSelectedAttributeList returns
 * the rows whose checkbox is ticked. The model keeps the caller's list as given, so rows added to
 * or changed in that list elsewhere show up here.
 */
package com.elderia.orson.data.extractor.ui.model;

import com.elderia.orson.data.extractor.db.ProfilingRange;

import java.util.List;
import java.util.stream.Collectors;

import javax.swing.table.AbstractTableModel;

public class ProfilingTableModel extends AbstractTableModel {
    private final List<ProfilingAttribute> attributeList;

    public List<ProfilingAttribute> getAttributeList() {
        return attributeList;
    }

    public List<ProfilingAttribute> getSelectedAttributeList() {
        return attributeList.stream().filter(ProfilingAttribute::isSelected).collect(Collectors.toList());
    }

    /**
     * The column order fixes the indexes used below: 0 selected, 1 name, 2 precision, 3 range, 4
     * group by, 5 min count, 6 max count, 7 expression.
     */
    private final String[] columnNames = new String[]{"", "Attribute", "Precision", "Range", "Group By", "Min. Count", "Max. Count", "Expression"};
    private final Class[] columnClass = new Class[]{Boolean.class, String.class, Integer.class, ProfilingRange.class, GroupingAttribute.class, Integer.class, Integer.class, String.class};

    public ProfilingTableModel(List<ProfilingAttribute> attributeList) {
        this.attributeList = attributeList;
    }

    @Override
    public String getColumnName(int column) {
        return columnNames[column];
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        return columnClass[columnIndex];
    }

    @Override
    public int getColumnCount() {
        return columnNames.length;
    }

    @Override
    public int getRowCount() {
        return attributeList.size();
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        ProfilingAttribute row = attributeList.get(rowIndex);
        if (0 == columnIndex) {
            return row.isSelected();
        } else if (1 == columnIndex) {
            return row.getAttrName();
        } else if (2 == columnIndex) {
            return row.getDecimalDigits();
        } else if (4 == columnIndex) {
            return row.getGroupBy();
        } else if (5 == columnIndex) {
            return row.getMinCount();
        } else if (6 == columnIndex) {
            return row.getMaxCount();
        } else if (7 == columnIndex) {
            return row.getExpression();
        }
        // Column 3 (range) and any other index reach this line and return null.
        return null;
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        // Every column except 1, the attribute name, is editable.
        return columnIndex == 0 || columnIndex == 2 || columnIndex == 3 || columnIndex == 4 || columnIndex == 5 || columnIndex == 6 || columnIndex == 7;
    }

    @Override
    public void setValueAt(Object value, int rowIndex, int columnIndex) {
        ProfilingAttribute row = attributeList.get(rowIndex);
        if (0 == columnIndex) {
            row.setSelected((Boolean) value);
        }
        // A null precision is ignored, so a cleared cell keeps the previous value.
        if (2 == columnIndex && value != null) {
            row.setDecimalDigits((Integer) value);
        }
        if (3 == columnIndex) {
            // The committed range list replaces the row's ranges.
            row.setRange((List) value);
        }
        if (4 == columnIndex) {
            GroupingAttribute ga = (GroupingAttribute) value;
            // Only the item whose name matches the edited one, ignoring case, is swapped in, and
            // the order is kept. For [A, B] with an edited b, the result is [A, b]. A new
            // GroupingAttributes is built rather than changing the old one.
            List<GroupingAttribute> gas = row.getGroupBy().stream().map(a -> a.getName().equalsIgnoreCase(ga.getName()) ? ga : a).collect(Collectors.toList());
            row.setGroupBy(new GroupingAttributes(gas));
        }
        if (5 == columnIndex) {
            // A null count is stored as given.
            row.setMinCount((Integer) value);
        }
        if (6 == columnIndex) {
            row.setMaxCount((Integer) value);
        }
        if (7 == columnIndex) {
            row.setExpression((String) value);
        }
    }
}
