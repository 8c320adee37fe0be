/*
 * Builds a named data block from the currently selected attributes. Before any work starts,
 * duplicate attribute names are detected and a dialog collects new names; these are written as
 * "full=new" aliases into a copy of the selection. The worker then requires project name, version
 * and block name, reads the row count from the spinner and hands everything to model.extractData.
 * Success, validation and error messages are posted to the event thread with invokeLater.
 * LongOperation runs the worker with the flag true, and a cancellation notice follows if
 * wasCancelled reports one.
 */
package com.elderia.orson.data.extractor.ui.controller;

import com.elderia.orson.data.extractor.exception.UserCancelledException;
import com.elderia.orson.data.extractor.ui.model.DuplicateAttributeTableModel;
import com.elderia.orson.data.extractor.ui.model.MainUIModel;
import com.elderia.orson.data.extractor.ui.view.DuplicateAttributeNamesDialog;
import com.elderia.orson.data.extractor.ui.view.LongOperation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

public class ExtractDataAction implements ActionListener {

    private MainUIModel model;
    private JTextField where;
    private JTextField project;
    private JTextField version;
    private JTextField blockName;
    private JTextField coverageUrl;
    private JSpinner rowCountSpinner;

    public ExtractDataAction(MainUIModel model, JTextField where, JTextField project, JTextField version, JTextField blockName, JTextField coverageUrl, JSpinner rowCountSpinner) {
        this.model = model;
        this.where = where;
        this.project = project;
        this.version = version;
        this.blockName = blockName;
        this.coverageUrl = coverageUrl;
        this.rowCountSpinner = rowCountSpinner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {

        DuplicateAttributeTableModel duplicateAttributeTableModel = new DuplicateAttributeTableModel(model.getSelectedAttributes());
        List<String> selectedAttributes = model.getSelectedAttributes();
        // Working on a copy lets aliases replace entries in place without altering the list the
        // model returned.
        List<String> attrWithAliases = new ArrayList<>(selectedAttributes);

        if (duplicateAttributeTableModel.containDuplicates()) {
            DuplicateAttributeNamesDialog dialog = new DuplicateAttributeNamesDialog(duplicateAttributeTableModel, SwingUtilities.getWindowAncestor(project));
            DuplicateAttributeTableModel resultModel = dialog.getResultAndDispose();
            resultModel.getAttributeNameList().forEach(name -> {
                // Each renamed attribute overwrites its own entry; for example "T1.NAME" renamed
                // to "NAME_1" becomes "T1.NAME=NAME_1". indexOf picks the first matching entry.
                attrWithAliases.set(attrWithAliases.indexOf(name.getFullName()), name.getFullName() + "=" + name.getNewName());
            });
            // An empty result from the dialog ends the action with nothing extracted; the forEach
            // above does nothing in that case, so returning after it is harmless.
            if (resultModel.getAttributeNameList().size() == 0) {
                return;
            }
        }

        SwingWorker<Void, Void> worker = new SwingWorker<Void, Void>() {
            @Override
            protected Void doInBackground() {
                try {
                    String whereClause = where.getText();
                    String pj = project.getText();
                    String pv = version.getText();
                    String block = blockName.getText();
                    String coverage = coverageUrl.getText();

                    // Project name, version and block name must all be non-empty; the where clause
                    // and coverage URL are passed on as typed, even when empty.
                    if (pj != null && !pj.isEmpty() && pv != null && !pv.isEmpty() && block != null && !block.isEmpty()) {
                        int rowCount = -1;
                        try {
                            // commitEdit moves text typed in the spinner's editor into its value;
                            // without it, a number typed but not yet committed would be ignored.
                            rowCountSpinner.commitEdit();
                        } catch (ParseException e) {
                            // Edited value is invalid, spinner.getValue() will return
                            // the last valid value
                        }
                        // The unboxing cast requires the spinner model to hold Integer values;
                        // LoadProfileAction sets it with Integer.valueOf.
                        rowCount = (int) rowCountSpinner.getValue();
                        model.extractData(whereClause, pj, pv, block, coverage, rowCount, attrWithAliases);
                        SwingUtilities.invokeLater(() -> JOptionPane.showMessageDialog(null, "Data Block created!", "Success", JOptionPane.INFORMATION_MESSAGE));
                    } else {
                        SwingUtilities.invokeLater(() -> JOptionPane.showMessageDialog(null, "Please fill project name, project version, data block name", "Error", JOptionPane.ERROR_MESSAGE));
                    }

                } catch (UserCancelledException e) {
                } catch (Throwable ex) {
                    // Any other failure is printed and its message shown. UserCancelledException
                    // is caught separately just above, so a cancelled extraction produces no error
                    // dialog from the worker.
                    ex.printStackTrace();
                    SwingUtilities.invokeLater(() -> JOptionPane.showMessageDialog(null, ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE));
                }
                return null;
            }
        };
        LongOperation operation = new LongOperation(e, worker, true);
        operation.run();

        // Only this action passes true to LongOperation and then asks wasCancelled; a cancelled
        // run ends with an information dialog.
        if (operation.wasCancelled()) {
            JOptionPane.showMessageDialog(null, "User cancelled.", "Information", JOptionPane.INFORMATION_MESSAGE);
        }
    }
}
