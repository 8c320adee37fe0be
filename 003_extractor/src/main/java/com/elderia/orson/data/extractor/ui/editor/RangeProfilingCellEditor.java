/*
 * Edits the range column of a profiling table. For a row whose attribute has range type NUMBER, it
 * shows a link-styled button. Clicking the button opens a RangeSetupDialog with that row's current
 * ranges, stores the dialog's result and stops editing. JTable then reads the result through
 * getCellEditorValue and passes it to the model's setValueAt. Other range types get a plain "N/A"
 * label that opens nothing. The ranges field carries state from getTableCellEditorComponent to
 * actionPerformed. The table's model must be a ProfilingTableModel, because both methods cast to
 * it.
 */
package com.elderia.orson.data.extractor.ui.editor;

import com.elderia.orson.data.extractor.db.Attribute;
import com.elderia.orson.data.extractor.db.ProfilingRange;
import com.elderia.orson.data.extractor.ui.model.ProfilingAttribute;
import com.elderia.orson.data.extractor.ui.model.ProfilingTableModel;
import com.elderia.orson.data.extractor.ui.view.RangeSetupDialog;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

public class RangeProfilingCellEditor<T extends Comparable<T>> extends AbstractCellEditor
        implements TableCellEditor, ActionListener {
    /**
     * One button is shared by every row; only its font is changed per call.
     */
    private JButton link = new JButton("Range...");
    private JTable table;
    /**
     * The ranges of the row being edited, loaded when editing starts and replaced by the dialog
     * result.
     */
    private List<ProfilingRange> ranges;

    public RangeProfilingCellEditor(final JTable table) {
        this.table = table;
        link.setForeground(Color.BLUE.darker());
        link.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        link.setHorizontalAlignment(JLabel.CENTER);
        link.addActionListener(this);
    }

    @Override
    public Object getCellEditorValue() {
        return ranges;
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        ProfilingTableModel model = (ProfilingTableModel) table.getModel();
        // The ranges are loaded only when the row index exists in the attribute list.
        if (model.getAttributeList() != null && model.getAttributeList().size() >= row + 1) {
            ranges = model.getAttributeList().get(row).getRanges();
        }
        if (model.getAttributeList().get(row).getAttribute().getRangeType() != Attribute.RangeType.NUMBER) {
            JLabel label = new JLabel("N/A");
            label.setForeground(Color.BLUE.darker());
            label.setHorizontalAlignment(JLabel.CENTER);
            return label;
        }
        Font f = link.getFont();
        // A non-null cell value turns bold on and a null value turns it off. For example, a PLAIN
        // font (style 0) with a non-null value gives 0 | BOLD = BOLD.
        int fontMask = value == null ? f.getStyle() & ~Font.BOLD : f.getStyle() | Font.BOLD;
        link.setFont(f.deriveFont(fontMask));
        return link;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The row comes from the table's current selection, not from the row passed when editing
        // began.
        int row = table.getSelectedRow();
        ProfilingAttribute attr = ((ProfilingTableModel) table.getModel()).getAttributeList().get(row);
        RangeSetupDialog<Integer> dialog = new RangeSetupDialog<>(Integer.class, ranges, null, attr);
        // The dialog result replaces the stored ranges and becomes the value committed to the
        // model.
        ranges = dialog.getResultAndDispose();
        // Makes JTable read getCellEditorValue and write it into the model, ending the edit.
        fireEditingStopped();
    }
}
