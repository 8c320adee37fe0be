/*
 * Asks for a .db target file, then has MainUIModel.saveSqliteDatabase write a SQLite database to
 * it using the coverage URL text. The save runs in a SwingWorker through LongOperation and reports
 * success or failure in a dialog.
 */
package com.elderia.orson.data.extractor.ui.controller;

import com.elderia.orson.data.extractor.ui.model.MainUIModel;
import com.elderia.orson.data.extractor.ui.view.LongOperation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.filechooser.FileNameExtensionFilter;

public class SaveSQLiteDatabaseAction implements ActionListener {

    private MainUIModel model;
    private JFrame frame;
    private JTextField coverageUrl;

    public SaveSQLiteDatabaseAction(MainUIModel model, JFrame frame, JTextField coverageUrl) {
        this.model = model;
        this.frame = frame;
        this.coverageUrl = coverageUrl;
    }

    @Override
    public void actionPerformed(ActionEvent ae) {
        JFileChooser fileChooser = new JFileChooser();
        fileChooser.setDialogTitle("Save Data Block as SQLite Database");
        fileChooser.setFileFilter(new FileNameExtensionFilter("SQLite Databases", "db"));

        int userSelection = fileChooser.showSaveDialog(frame);

        if (userSelection == JFileChooser.APPROVE_OPTION) {
            File fileToSave = fileChooser.getSelectedFile();

            SwingWorker<Void, Void> task = new SwingWorker<Void, Void>() {
                @Override
                protected Void doInBackground() {
                    // The coverage URL field is read on the worker thread when the save starts.
                    try {
                        model.saveSqliteDatabase(coverageUrl.getText(), fileToSave);
                        // Both dialogs are posted with invokeLater because this code runs on the
                        // worker thread, not the event thread.
                        SwingUtilities.invokeLater(() -> JOptionPane.showMessageDialog(null, "SQLite database created!",

                                "Success", JOptionPane.INFORMATION_MESSAGE));
                    } catch (Throwable t) {
                        // Any Throwable is caught, so a failure never escapes doInBackground. Its
                        // localized message becomes the dialog text, and unlike the profiling
                        // action nothing is printed.
                        SwingUtilities.invokeLater(() -> JOptionPane.showMessageDialog(null, t.getLocalizedMessage(),
                                "Unable to create SQLite database", JOptionPane.ERROR_MESSAGE));
                    }

                    return null;
                }
            };

            new LongOperation(ae, task, false).run();

        }
    }
}
