/*
 * Edits a working copy of an attribute's value ranges in a modal table, with Min and Max columns,
 * and returns either the edited copy or the untouched input. The constructor builds all the UI,
 * and the table model reads and writes the shared ranges list directly. Generate, Add and Remove
 * change that list and then fire a full table refresh. OK commits any open cell edit, rejects rows
 * with an empty bound and sets confirmed. getResultAndDispose shows the dialog, waits for it to
 * close and builds the result from ranges only when confirmed is set.
 */
package com.elderia.orson.data.extractor.ui.view;

import com.elderia.orson.data.extractor.db.ProfilingRange;
import com.elderia.orson.data.extractor.ui.model.ProfilingAttribute;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.SpinnerNumberModel;
import javax.swing.table.AbstractTableModel;

/**
 * Edits the value ranges of a profiled attribute: rows of min and max, added by hand or generated
 * from the attribute's values.
 */
public class RangeSetupDialog<T> extends JDialog {

    /**
     * Returned as given when the dialog is cancelled, so it must not be edited here.
     */
    private final List<ProfilingRange> original;
    /**
     * Working rows behind the table, where row i is ranges.get(i); every button and cell edit
     * changes this list.
     */
    private final List<ProfilingRange> ranges = new ArrayList<>();
    /**
     * Set only by OK, and only after every row has both bounds.
     */
    private boolean confirmed;

    public RangeSetupDialog(Class<T> type, List<ProfilingRange> original, Window owner, ProfilingAttribute attribute) {
        super(owner, "Ranges of " + attribute.getAttrName(), DEFAULT_MODALITY_TYPE);
        this.original = original;
        if (original != null) {
            // Copies each range into a new object, so cell edits never reach the ranges the caller
            // passed in; a null list starts the table empty.
            original.forEach(r -> ranges.add(new ProfilingRange(r.getMinValue(), r.getMaxValue())));
        }
        // Both columns read from and write to the current ranges list, so any code that replaces
        // its contents must fire a table change for the view to follow.
        AbstractTableModel tableModel = new AbstractTableModel() {
            @Override
            public int getRowCount() {
                return ranges.size();
            }

            @Override
            public int getColumnCount() {
                return 2;
            }

            @Override
            public String getColumnName(int column) {
                return column == 0 ? "Min" : "Max";
            }

            @Override
            public Object getValueAt(int row, int column) {
                return column == 0 ? ranges.get(row).getMinValue() : ranges.get(row).getMaxValue();
            }

            @Override
            public boolean isCellEditable(int row, int column) {
                return true;
            }

            @Override
            public void setValueAt(Object value, int row, int column) {
                BigDecimal number;
                try {
                    // Surrounding spaces are ignored, so " 12.5 " is stored as 12.5; text such as
                    // "abc" shows an error and the cell keeps its previous value.
                    number = new BigDecimal(value.toString().trim());
                } catch (NumberFormatException e) {
                    JOptionPane.showMessageDialog(RangeSetupDialog.this, value + " is not a number.", "Error", JOptionPane.ERROR_MESSAGE);
                    return;
                }
                if (column == 0) {
                    ranges.get(row).setMinValue(number);
                } else {
                    ranges.get(row).setMaxValue(number);
                }
            }
        };
        JTable table = new JTable(tableModel);

        // Starts at 5 ranges and allows 1 to 1000 in steps of 1.
        JSpinner count = new JSpinner(new SpinnerNumberModel(5, 1, 1000, 1));
        JButton generate = new JButton("Generate");
        generate.addActionListener(e -> {
            try {
                List<ProfilingRange> generated = attribute.generateRanges((Integer) count.getValue());
                // Generated ranges replace every existing row, including rows typed in by hand.
                ranges.clear();
                ranges.addAll(generated);
                tableModel.fireTableDataChanged();
            } catch (RuntimeException ex) {
                // A failed generation leaves the current rows unchanged.
                JOptionPane.showMessageDialog(this, ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
            }
        });
        JButton add = new JButton("Add");
        add.addActionListener(e -> {
            ranges.add(new ProfilingRange());
            tableModel.fireTableDataChanged();
        });
        JButton remove = new JButton("Remove");
        remove.addActionListener(e -> {
            int[] rows = table.getSelectedRows();
            // Deletes from the highest selected index down, because removing a lower row first
            // would shift the rows above it. With rows 1 and 3 selected, going upward would delete
            // row 1 and then the row that was originally at index 4.
            for (int i = rows.length - 1; i >= 0; i--) {
                ranges.remove(rows[i]);
            }
            tableModel.fireTableDataChanged();
        });
        JPanel top = new JPanel(new FlowLayout(FlowLayout.LEFT));
        top.add(new JLabel("Number of ranges"));
        top.add(count);
        top.add(generate);
        top.add(add);
        top.add(remove);

        JButton ok = new JButton("OK");
        ok.addActionListener(e -> {
            // Commits a value still being typed so that it passes through setValueAt before the
            // check below; without this the last edit would be lost.
            if (table.isEditing()) {
                table.getCellEditor().stopCellEditing();
            }
            // Rows whose min or max is still null block OK, which guarantees the conversion in
            // getResultAndDispose has both bounds.
            if (ranges.stream().anyMatch(r -> r.getMinValue() == null || r.getMaxValue() == null)) {
                JOptionPane.showMessageDialog(this, "Fill min and max of every range.", "Error", JOptionPane.ERROR_MESSAGE);
                return;
            }
            confirmed = true;
            setVisible(false);
        });
        JButton cancel = new JButton("Cancel");
        cancel.addActionListener(e -> setVisible(false));
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(cancel);

        getContentPane().add(top, BorderLayout.NORTH);
        getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        setSize(500, 350);
        setLocationRelativeTo(owner);
    }

    /**
     * The edited ranges, all bounds as numbers; on cancel the ranges given to the constructor.
     */
    public List<ProfilingRange> getResultAndDispose() {
        // The dialog is modal, so this call returns only after OK or Cancel has hidden it.
        setVisible(true);
        dispose();
        if (!confirmed) {
            return original;
        }
        List<ProfilingRange> result = new ArrayList<>();
        for (ProfilingRange r : ranges) {
            // Rebuilds each bound as a new BigDecimal from its string form, so the result shares
            // no range objects with the table.
            result.add(new ProfilingRange(new BigDecimal(r.getMinValue().toString()), new BigDecimal(r.getMaxValue().toString())));
        }
        return result;
    }
}
