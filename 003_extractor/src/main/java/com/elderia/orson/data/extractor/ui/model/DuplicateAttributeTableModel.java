/*
 * Lets the user give aliases to attributes whose short names clash. The constructor parses each
 * string into an Attribute and tags each distinct short name. It then keeps only rows whose short
 * name occurs more than once. The table shows the full SQL form in one column and an alias in a
 * second column, which is the only editable one. The expected sequence is: edit aliases through
 * setValueAt, call validate, then read getAttributeNameList. validate requires the aliases within
 * each tag group to be distinct, and reports every group that fails in a single error dialog.
 */
package com.elderia.orson.data.extractor.ui.model;

import com.elderia.orson.data.extractor.db.Attribute;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.swing.JOptionPane;
import javax.swing.table.AbstractTableModel;

public class DuplicateAttributeTableModel extends AbstractTableModel {
    private final List<DuplicateAttributeName> attributeNameList = new ArrayList<>();

    public DuplicateAttributeTableModel(List<String> list) {
        Map<String, Integer> tagsMap = new HashMap<>();
        Attribute attr;
        // The counter advances for every input string, even when the name already has a tag, so
        // tags are unique per name but not consecutive.
        int tag = 0;
        for (int i = 0; i < list.size(); i++) {
            attr = new Attribute(list.get(i));
            // Only the first occurrence of a name assigns a tag. For names a, b, a: a gets 0, b
            // gets 1, and the third item increments the counter to 3 but keeps a's tag of 0.
            tagsMap.putIfAbsent(attr.getName(), tag++);
            attributeNameList.add(new DuplicateAttributeName(attr, tagsMap.get(attr.getName())));
        }
        // keep only names that occur more than once
        Map<String, List<DuplicateAttributeName>> grouped = attributeNameList.stream().collect(Collectors.groupingBy(DuplicateAttributeName::getName));
        // Every row whose name group has one member is removed. For names a, b, a, the b row goes
        // and both a rows stay.
        grouped.entrySet().stream().filter(e -> e.getValue().size() == 1).forEach(e -> attributeNameList.removeIf(item -> item.getName().equals(e.getValue().get(0).getName())));
    }

    public boolean containDuplicates() {
        // The result is true whenever at least one row remains, because any row adds a tag to the
        // distinct count.
        return attributeNameList.stream().map(DuplicateAttributeName::getTag).distinct().count() > 0;
    }

    public boolean validate() {
        List<String> errors = new ArrayList<>();
        // The tag is tied one-to-one to the short name, so grouping by tag gives one group per
        // duplicated name.
        Map<Integer, List<DuplicateAttributeName>> grouped = attributeNameList.stream().collect(Collectors.groupingBy(DuplicateAttributeName::getTag));
        for (List<DuplicateAttributeName> list : grouped.values()) {
            // Fewer distinct aliases than rows means a clash. Two a rows both aliased x give 1
            // distinct alias against 2 rows, so an error is added.
            if (list.stream().map(DuplicateAttributeName::getNewName).distinct().count() != list.size()) {
                errors.add("Please provide unique names for all " + list.get(0).getName() + " occurrences.");
            }
        }
        if (errors.size() > 0) {
            // All group errors are joined with newlines into a single dialog.
            JOptionPane.showMessageDialog(null, errors.stream().collect(Collectors.joining("\n")), "Error", JOptionPane.ERROR_MESSAGE);
        }
        return errors.size() == 0;
    }

    private final String[] columnNames = {"Attribute name", "Alias"};
    private final Class[] columnClass = {String.class, String.class};

    public List<DuplicateAttributeName> getAttributeNameList() {
        return attributeNameList;
    }

    @Override
    public int getRowCount() {
        return attributeNameList.size();
    }

    @Override
    public int getColumnCount() {
        return columnNames.length;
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
    public Object getValueAt(int rowIndex, int columnIndex) {
        DuplicateAttributeName row = attributeNameList.get(rowIndex);
        if (0 == columnIndex) {
            return row.getFullName();
        } else if (1 == columnIndex) {
            return row.getNewName();
        }
        // Column indexes other than 0 and 1 return null.
        return null;
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        // Only the alias column (index 1) is editable; the full name stays fixed.
        return columnIndex == 1;
    }

    @Override
    public void setValueAt(Object value, int rowIndex, int columnIndex) {
        DuplicateAttributeName row = attributeNameList.get(rowIndex);
        if (1 == columnIndex) {
            row.setNewName((String) value);
        }
    }
}
