/*
 * Runs a user-confirmed table update from the UI. When the action fires, it opens an
 * UpdateTableDialog for the current model and table, reads back the chosen column mappings, and
 * passes them to the model's updateTable inside a SwingWorker that LongOperation runs. The outcome
 * is reported in a message dialog. setTable must be called before the action fires, or the dialog
 * receives a null table name.
 */
package com.elderia.orson.data.extractor.ui.controller;

import com.elderia.orson.data.extractor.ui.model.MainUIModel;
import com.elderia.orson.data.extractor.ui.model.UpdateMappingTableModel;
import com.elderia.orson.data.extractor.ui.view.LongOperation;
import com.elderia.orson.data.extractor.ui.view.UpdateTableDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

public class UpdateTableAction implements ActionListener {
    /**
     * Shared model; the dialog reads from it and the background update writes through it.
     */
    private MainUIModel model;
    private String table;

    public UpdateTableAction(MainUIModel model) {
        this.model = model;
    }

    public void setTable(String table) {
        this.table = table;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        UpdateTableDialog dialog = new UpdateTableDialog(model, table);
        final UpdateMappingTableModel resultModel = dialog.getResultAndDispose();
        // A null result or an empty mapping list skips the update, so no worker is created and no
        // message is shown.
        if (resultModel != null && !resultModel.getMappings().isEmpty()) {
            SwingWorker<Void, Void> worker = new SwingWorker<Void, Void>() {
                @Override
                protected Void doInBackground() {
                    try {
                        model.updateTable(resultModel);
                        SwingUtilities.invokeLater(() -> JOptionPane.showMessageDialog(null, "Data has been updated.", "Success", JOptionPane.INFORMATION_MESSAGE));
                    } catch (Throwable ex) {
                        ex.printStackTrace();
                        SwingUtilities.invokeLater(() -> JOptionPane.showMessageDialog(null, ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE));
                    }
                    return null;
                }
            };
            new LongOperation(e, worker, false).run();
        }
    }
}
