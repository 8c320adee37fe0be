/*
 * Asks for a target file, then saves the connection string, coverage URL, where text, project,
 * version, block name and row count through MainUIModel.saveProfile, and reports the outcome in a
 * dialog. Everything runs on the event thread, with no background worker.
 */
package com.elderia.orson.data.extractor.ui.controller;

import com.elderia.orson.data.extractor.ui.model.MainUIModel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.text.ParseException;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.filechooser.FileNameExtensionFilter;

public class SaveProfileAction implements ActionListener {


    private MainUIModel model;
    private JFrame frame;
    private JTextField connectionString;
    private JTextField coverageUrl;
    private JTextField where;
    private JTextField project;
    private JTextField version;
    private JTextField blockName;
    private JSpinner rowCountSpinner;

    public SaveProfileAction(MainUIModel model, JFrame frame,
                             JTextField connectionString, JTextField coverageUrl,
                             JTextField where, JTextField project, JTextField version, JTextField blockName, JSpinner rowCountSpinner) {
        this.model = model;
        this.frame = frame;
        this.connectionString = connectionString;
        this.coverageUrl = coverageUrl;
        this.where = where;
        this.project = project;
        this.version = version;
        this.blockName = blockName;
        this.rowCountSpinner = rowCountSpinner;
    }

    @Override
    public void actionPerformed(ActionEvent ae) {
        JFileChooser fileChooser = new JFileChooser();
        fileChooser.setDialogTitle("Save Orson Data Extractor Profile");
        // The filter only limits which files are listed. The chosen file is passed on unchanged,
        // with no .xml appended.
        fileChooser.setFileFilter(new FileNameExtensionFilter("XML Files", "xml"));

        int userSelection = fileChooser.showSaveDialog(frame);

        if (userSelection == JFileChooser.APPROVE_OPTION) {
            File fileToSave = fileChooser.getSelectedFile();
            try {
                // A row count of -1 is saved when the spinner text cannot be parsed.
                int rowCount = -1;
                try {
                    // commitEdit pushes text typed into the spinner into its value first, so
                    // getValue sees an edit not yet confirmed. The int cast needs the spinner to
                    // hold Integer values.
                    rowCountSpinner.commitEdit();
                    rowCount = (int) rowCountSpinner.getValue();
                } catch (ParseException pe) {}

                model.saveProfile(fileToSave, connectionString.getText(), coverageUrl.getText(), where.getText(), project.getText(),
                                  version.getText(), blockName.getText(), rowCount);
                JOptionPane.showMessageDialog(null, "Profile saved.",
                        "Success", JOptionPane.INFORMATION_MESSAGE);
            } catch (Exception ex) {
                // Errors from saveProfile, or a failed cast above, end up here and are shown with
                // the exception's localized message.
                JOptionPane.showMessageDialog(null, ex.getLocalizedMessage(),
                        "Unable to save profile", JOptionPane.ERROR_MESSAGE);
            }

        }
    }
}
