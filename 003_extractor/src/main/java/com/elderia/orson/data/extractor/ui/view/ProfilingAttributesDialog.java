/*
 * Modal dialog that shows a ProfilingTableModel in a table with custom handling for two column
 * types. ProfilingRange cells get a range editor and a summary renderer. GroupingAttribute cells
 * get a combo box editor that toggles one grouping candidate per edit. The Profile button commits
 * any open edit before closing, and getResultAndDispose returns the model on Profile and null
 * otherwise.
 */
package com.elderia.orson.data.extractor.ui.view;

import com.elderia.orson.data.extractor.datablock.CSVDataBlock;
import com.elderia.orson.data.extractor.db.Attribute;
import com.elderia.orson.data.extractor.db.ProfilingRange;
import com.elderia.orson.data.extractor.ui.editor.RangeProfilingCellEditor;
import com.elderia.orson.data.extractor.ui.model.GroupingAttribute;
import com.elderia.orson.data.extractor.ui.model.GroupingAttributes;
import com.elderia.orson.data.extractor.ui.model.MainUIModel;
import com.elderia.orson.data.extractor.ui.model.ProfilingTableModel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Window;

import javax.swing.AbstractCellEditor;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;

/**
 * Lets the user choose the attributes to profile and, per attribute, precision, ranges, grouping
 * attributes, count limits and an expression.
 */
public class ProfilingAttributesDialog extends JDialog {

    private final ProfilingTableModel tableModel;
    private boolean confirmed;

    public ProfilingAttributesDialog(MainUIModel model, CSVDataBlock block, ProfilingTableModel tableModel, Window owner) {
        // A null block gives the plain title; a data block gives the data block title.
        super(owner, block == null ? "Profile attributes" : "Profile attributes of data block", DEFAULT_MODALITY_TYPE);
        this.tableModel = tableModel;
        JTable table = new JTable(tableModel);
        table.setRowHeight(24);
        table.setDefaultEditor(ProfilingRange.class, new RangeProfilingCellEditor<>(table));
        table.setDefaultRenderer(ProfilingRange.class, new DefaultTableCellRenderer() {
            @Override
            public Component getTableCellRendererComponent(JTable t, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
                super.getTableCellRendererComponent(t, value, isSelected, hasFocus, row, column);
                // The text comes from the row's attribute, not from the cell value. A NUMBER
                // attribute with 3 ranges shows "3 ranges", and one with null or no ranges shows
                // "Range...". Any other range type shows "N/A".
                boolean number = tableModel.getAttributeList().get(row).getAttribute().getRangeType() == Attribute.RangeType.NUMBER;
                int count = tableModel.getAttributeList().get(row).getRanges() == null ? 0 : tableModel.getAttributeList().get(row).getRanges().size();
                setText(!number ? "N/A" : count == 0 ? "Range..." : count + " ranges");
                return this;
            }
        });
        table.setDefaultEditor(GroupingAttribute.class, new GroupingAttributeEditor());

        JButton ok = new JButton("Profile");
        ok.addActionListener(e -> {
            // Committing the open editor first keeps a value still being edited from being lost
            // when the dialog closes.
            if (table.isEditing()) {
                table.getCellEditor().stopCellEditing();
            }
            confirmed = true;
            setVisible(false);
        });
        JButton cancel = new JButton("Cancel");
        cancel.addActionListener(e -> setVisible(false));
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(cancel);
        getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        setSize(900, 400);
        setLocationRelativeTo(owner);
    }

    /**
     * The edited table model on OK, null on cancel.
     */
    public ProfilingTableModel getResultAndDispose() {
        setVisible(true);
        dispose();
        return confirmed ? tableModel : null;
    }

    /**
     * Offers the row's grouping candidates; choosing one toggles it.
     */
    private static class GroupingAttributeEditor extends AbstractCellEditor implements TableCellEditor {

        private final JComboBox<GroupingAttribute> combo = new JComboBox<>();
        private GroupingAttribute value;
        /**
         * True while the combo is refilled, so the action events that removeAllItems, addItem and
         * setSelectedIndex fire do not count as a user choice.
         */
        private boolean filling;

        GroupingAttributeEditor() {
            combo.putClientProperty("JComboBox.isTableCellEditor", Boolean.TRUE);
            combo.setRenderer(new DefaultListCellRenderer() {
                @Override
                public Component getListCellRendererComponent(JList<?> list, Object item, int index, boolean isSelected, boolean cellHasFocus) {
                    super.getListCellRendererComponent(list, item, index, isSelected, cellHasFocus);
                    if (item instanceof GroupingAttribute) {
                        // Each entry shows its current state, e.g. "[x] region" for a checked
                        // candidate.
                        setText((((GroupingAttribute) item).getChecked() ? "[x] " : "[ ] ") + item);
                    }
                    return this;
                }
            });
            combo.addActionListener(e -> {
                GroupingAttribute chosen = (GroupingAttribute) combo.getSelectedItem();
                if (!filling && chosen != null) {
                    // The chosen entry is left untouched and the new value is a copy with the flag
                    // flipped. Choosing "[x] region" yields a "region" candidate with checked
                    // false, and editing stops at once.
                    value = new GroupingAttribute(chosen.getName(), !chosen.getChecked());
                    fireEditingStopped();
                }
            });
        }

        @Override
        public Object getCellEditorValue() {
            return value;
        }

        @Override
        public Component getTableCellEditorComponent(JTable table, Object cell, boolean isSelected, int row, int column) {
            // Cleared for each edit, so a choice made in an earlier cell is never returned for
            // this one.
            value = null;
            filling = true;
            combo.removeAllItems();
            // The cell value must be a GroupingAttributes iterable of GroupingAttribute, or the
            // cast fails.
            for (GroupingAttribute attribute : (GroupingAttributes) cell) {
                combo.addItem(attribute);
            }
            // No entry is selected at first, so picking any entry, the first one included, fires a
            // selection.
            combo.setSelectedIndex(-1);
            filling = false;
            return combo;
        }

        @Override
        public boolean stopCellEditing() {
            // Nothing chosen: nothing to change.
            if (value == null) {
                // With nothing chosen, the edit is cancelled so no null reaches the table model;
                // returning true still lets editing end.
                cancelCellEditing();
                return true;
            }
            return super.stopCellEditing();
        }
    }
}
