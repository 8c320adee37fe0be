/*
 * Loads a saved XML profile picked by the user, first asking for a user name and password that go
 * with the file to model.loadProfile. The loader returns a key-to-string map that fills the text
 * fields and row count. The table, attribute and criteria lists are rebuilt from the model state
 * that loading leaves behind. The load runs in a SwingWorker through LongOperation, and updateUI
 * is run on the event thread with invokeAndWait. The fields dialogUserName and dialogPassword
 * carry the credentials from the dialog callback to the worker.
 */
package com.elderia.orson.data.extractor.ui.controller;

import com.elderia.orson.data.extractor.coverage.CoverageCriteriaItem;
import com.elderia.orson.data.extractor.ui.model.MainUIModel;
import com.elderia.orson.data.extractor.ui.model.SortableListModel;
import com.elderia.orson.data.extractor.ui.renderer.FilterableListCellRender;
import com.elderia.orson.data.extractor.ui.view.CredentialsDialog;
import com.elderia.orson.data.extractor.ui.view.LongOperation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.Map;
import java.util.stream.Collectors;

import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.filechooser.FileNameExtensionFilter;

public class LoadProfileAction implements ActionListener {

    private MainUIModel model;
    private JTextField connectionString;
    private JTextField login;
    private JTextField password;
    private JTextField coverageUrl;
    private JList availTablesList;
    private JList selTablesList;
    private JList availAttrList;
    private JList selAttrList;
    private JComboBox<String> criteria;
    private JComboBox<String> dbAttr;
    private JList<CoverageCriteriaItem> criterias;
    private JTextField where;
    private JTextField project;
    private JTextField version;
    private JTextField blockName;
    private JSpinner rowCountSpinner;
    /**
     * Reset to null on every click and set only by the credentials callback, so a null after the
     * dialog means none were given.
     */
    private String dialogUserName;
    private String dialogPassword;

    public LoadProfileAction(MainUIModel model, JTextField connectionString, JTextField login, JTextField password, JTextField coverageUrl, JList availTablesList, JList selTablesList, JList availAttrList, JList selAttrList, JComboBox<String> criteria, JComboBox<String> dbAttr, JList<CoverageCriteriaItem> criterias, JTextField where, JTextField project, JTextField version, JTextField blockName, JSpinner rowCountSpinner) {
        this.model = model;
        this.connectionString = connectionString;
        this.login = login;
        this.password = password;
        this.coverageUrl = coverageUrl;
        this.availTablesList = availTablesList;
        this.selTablesList = selTablesList;
        this.availAttrList = availAttrList;
        this.selAttrList = selAttrList;
        this.criteria = criteria;
        this.dbAttr = dbAttr;
        this.criterias = criterias;
        this.where = where;
        this.project = project;
        this.version = version;
        this.blockName = blockName;
        this.rowCountSpinner = rowCountSpinner;
    }

    /**
     * Must run on the event thread, which the worker ensures through invokeAndWait. Text fields
     * come from the returned map, keyed by names such as "connection-string" and
     * "data-block-name".
     */
    private void updateUI(Map<String, String> result) {
        connectionString.setText(result.get("connection-string"));
        login.setText(result.get("login"));
        password.setText(result.get("password"));
        coverageUrl.setText(result.get("coverage-url"));
        where.setText(result.get("where-clause"));
        project.setText(result.get("project-name"));
        version.setText(result.get("project-ver"));
        blockName.setText(result.get("data-block-name"));

        // These models come from model state, not from the map, so loadProfile must already have
        // updated the model's tables and attributes before this runs.
        SortableListModel availTablesModel = new SortableListModel(model.getAvailableTables());
        SortableListModel selTablesModel = new SortableListModel(model.getSelectedTables());
        SortableListModel availAttrModel = new SortableListModel(model.getAvailableAttributes());
        SortableListModel selAttrModel = new SortableListModel(model.getSelectedAttributes());

        availTablesList.setModel(availTablesModel);
        selTablesList.setModel(selTablesModel);
        availAttrList.setModel(availAttrModel);
        selAttrList.setModel(selAttrModel);

        // As in ConnectAction, each list's renderer is cast to FilterableListCellRender and given
        // its new model, so the renderer's cached model matches what the list shows.
        FilterableListCellRender cr;
        cr = (FilterableListCellRender) availTablesList.getCellRenderer();
        cr.setCachedModel(availTablesModel);
        cr = (FilterableListCellRender) selTablesList.getCellRenderer();
        cr.setCachedModel(selTablesModel);
        cr = (FilterableListCellRender) availAttrList.getCellRenderer();
        cr.setCachedModel(availAttrModel);
        cr = (FilterableListCellRender) selAttrList.getCellRenderer();
        cr.setCachedModel(selAttrModel);

        // dbAttr is filled from getAllAttributes, not just the selected ones, and the criteria
        // combo from the coverage matrix attributes.
        dbAttr.removeAllItems();
        model.getAllAttributes().stream().forEach(dbAttr::addItem);
        criteria.removeAllItems();
        model.getCoverageMatrixAttributes().stream().forEach(criteria::addItem);
        criterias.setModel(new SortableListModel<>(model.getCoverageCriteria().stream().collect(Collectors.toList())));
        // A missing "row-count" gives "-1". A non-numeric value throws NumberFormatException,
        // which reaches the worker's catch wrapped in InvocationTargetException.
        rowCountSpinner.setValue(Integer.valueOf(result.getOrDefault("row-count", "-1")));
    }

    @Override
    public void actionPerformed(ActionEvent e) {

        // Cleared first so credentials from a previous click do not carry over when the dialog is
        // dismissed.
        dialogUserName = null;
        dialogPassword = null;

        JFileChooser fileChooser = new JFileChooser();
        fileChooser.setDialogTitle("Load Orson Data Extractor Profile");
        fileChooser.setFileFilter(new FileNameExtensionFilter("XML Files", "xml"));
        int userSelection = fileChooser.showOpenDialog(null);

        // Cancelling the file chooser ends the action silently.
        if (userSelection == JFileChooser.APPROVE_OPTION) {

            CredentialsDialog credentialsDialog = new CredentialsDialog(SwingUtilities.getWindowAncestor(login));
            // The check below reads the fields as soon as askCredentials returns, so credentials
            // not delivered by then count as missing.
            credentialsDialog.askCredentials((user, pwd) -> {
                dialogUserName = user;
                dialogPassword = pwd;
            });

            // Either value missing stops the load before any file is read.
            if(dialogUserName == null || dialogPassword == null) {
                JOptionPane.showMessageDialog(null, "Please provide user name and password.", "Unable to load profile", JOptionPane.ERROR_MESSAGE);
                return;
            }

            // The chosen file is captured on the event thread before the worker starts.
            File file = fileChooser.getSelectedFile();
            SwingWorker<Void, Void> worker = new SwingWorker<Void, Void>() {
                @Override
                protected Void doInBackground() {
                    try {
                        Map<String, String> result = model.loadProfile(file, dialogUserName, dialogPassword);
                        // Waiting for updateUI makes the success dialog follow the UI refresh; an
                        // exception inside updateUI comes back wrapped.
                        SwingUtilities.invokeAndWait(() -> updateUI(result));
                        JOptionPane.showMessageDialog(null, "Profile loaded.", "Success", JOptionPane.INFORMATION_MESSAGE);
                    } catch (Exception ex) {
                        // Unwrapping shows the real cause of a failure inside updateUI rather than
                        // the wrapper's message.
                        Throwable shown = ex instanceof InvocationTargetException ? ex.getCause() : ex;
                        JOptionPane.showMessageDialog(null, shown.getLocalizedMessage(), "Unable to load profile", JOptionPane.ERROR_MESSAGE);
                    }
                    return null;
                }
            };
            // Passes false to LongOperation, with no cancellation check afterwards.
            new LongOperation(e, worker, false).run();
        }
    }
}
