/*
 * Lets the user map the columns of one database table to the attributes of a data block whose
 * structure is read from a URL. Load fetches the block's attribute names on a SwingWorker run
 * through LongOperation, then builds an UpdateMappingTableModel from the table's attributes and
 * those names. It also puts a combo box of the names into the second column. Update requires a
 * loaded mapping, and getResultAndDispose shows the modal dialog and returns that mapping or null.
 */
package com.elderia.orson.data.extractor.ui.view;

import com.elderia.orson.data.extractor.coverage.CSVDataBlockStructure;
import com.elderia.orson.data.extractor.ui.model.MainUIModel;
import com.elderia.orson.data.extractor.ui.model.UpdateMappingTableModel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

/**
 * Maps the columns of a database table to the attributes of a data block (loaded from its content
 * URL) and marks the primary key columns, for updating the table from the block.
 */
public class UpdateTableDialog extends JDialog {

    /**
     * Stays null until a load succeeds, and each later successful load replaces it.
     */
    private UpdateMappingTableModel mappingModel;
    private boolean confirmed;

    public UpdateTableDialog(MainUIModel model, String tableName) {
        super((java.awt.Window) null, "Update table " + tableName + " from a data block", DEFAULT_MODALITY_TYPE);
        JTextField url = new JTextField(40);
        JTable table = new JTable();
        JButton load = new JButton("Load");
        load.addActionListener(e -> {
            List<String> blockAttributes = new ArrayList<>();
            // The structure is read in doInBackground, away from the event thread, and the names
            // are collected into the list declared above.
            SwingWorker<Void, Void> worker = new SwingWorker<Void, Void>() {
                @Override
                protected Void doInBackground() {
                    try {
                        blockAttributes.addAll(new CSVDataBlockStructure(url.getText()).getAttributes());
                    } catch (Exception ex) {
                        // Failures are caught inside the worker and the message is posted to the
                        // event thread, because Swing components belong to that thread.
                        SwingUtilities.invokeLater(() -> JOptionPane.showMessageDialog(null,
                                "Failed to fetch data block structure from " + url.getText(),
                                "Error", JOptionPane.ERROR_MESSAGE));
                    }
                    return null;
                }
            };
            new LongOperation(e, worker, false).run();
            // Reads blockAttributes as soon as run returns; if it is empty, whether from a failed
            // fetch or a block without attributes, the current mapping and table stay as they
            // were.
            if (blockAttributes.isEmpty()) {
                return;
            }
            // The URL is read again here, so text edited after pressing Load is what gets passed
            // to the model.
            mappingModel = new UpdateMappingTableModel(tableName, url.getText(), model.getTableAttributes(tableName), blockAttributes);
            table.setModel(mappingModel);
            JComboBox<String> attributes = new JComboBox<>();
            // An empty first entry offers a blank choice next to the block's attribute names.
            attributes.addItem("");
            blockAttributes.forEach(attributes::addItem);
            // Only the second column, index 1, gets the drop-down editor, and it lists the names
            // from this load.
            table.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(attributes));
        });
        JPanel top = new JPanel(new FlowLayout(FlowLayout.LEFT));
        top.add(new JLabel("Data block URL"));
        top.add(url);
        top.add(load);

        JButton ok = new JButton("Update");
        ok.addActionListener(e -> {
            if (table.isEditing()) {
                table.getCellEditor().stopCellEditing();
            }
            // Prevents confirming before any mapping exists.
            if (mappingModel == null) {
                JOptionPane.showMessageDialog(this, "Load the data block first.", "Error", JOptionPane.ERROR_MESSAGE);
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
        setSize(700, 400);
        // With no owner, the dialog is centred on the screen.
        setLocationRelativeTo(null);
    }

    /**
     * The mapping on OK, null on cancel.
     */
    public UpdateMappingTableModel getResultAndDispose() {
        setVisible(true);
        dispose();
        // Null means the user cancelled, and a non-null result always comes from at least one
        // successful load.
        return confirmed ? mappingModel : null;
    }
}
