/*
 * Modal dialog that shows a DuplicateAttributeTableModel in an editable table. OK first commits
 * any cell still being edited, then asks the model to validate, and the dialog closes only when
 * validate() returns true. getResultAndDispose shows the dialog, blocks until it is hidden, and
 * returns either the edited model or an empty one.
 */
package com.elderia.orson.data.extractor.ui.view;

import com.elderia.orson.data.extractor.ui.model.DuplicateAttributeTableModel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * Lets the user give aliases to selected attributes whose names clash.
 */
public class DuplicateAttributeNamesDialog extends JDialog {

    private final DuplicateAttributeTableModel model;
    private boolean confirmed;

    public DuplicateAttributeNamesDialog(DuplicateAttributeTableModel model, Window owner) {
        super(owner, "Duplicate attribute names", DEFAULT_MODALITY_TYPE);
        this.model = model;
        JTable table = new JTable(model);
        JButton ok = new JButton("OK");
        ok.addActionListener(e -> {
            // Without stopping the editor, the value still being typed would not be in the model
            // when validate() runs.
            if (table.isEditing()) {
                table.getCellEditor().stopCellEditing();
            }
            // When validation fails, the dialog stays open and confirmed stays false.
            if (model.validate()) {
                confirmed = true;
                setVisible(false);
            }
        });
        JButton cancel = new JButton("Cancel");
        cancel.addActionListener(e -> setVisible(false));
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(cancel);
        getContentPane().add(new JLabel("Give unique names to the attributes below."), BorderLayout.NORTH);
        getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        setSize(500, 300);
        setLocationRelativeTo(owner);
    }

    /**
     * The edited model on OK; on cancel a model without entries.
     */
    public DuplicateAttributeTableModel getResultAndDispose() {
        setVisible(true);
        dispose();
        // Cancel or closing the window gives a model built from an empty list rather than null.
        return confirmed ? model : new DuplicateAttributeTableModel(List.of());
    }
}
