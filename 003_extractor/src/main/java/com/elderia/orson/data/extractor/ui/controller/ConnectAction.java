/*
 * Connects to a database using the typed connection string, login and password, then reloads the
 * available tables and empties every selection that depended on the previous source. The work runs
 * in a SwingWorker started through LongOperation. Connecting, clearing coverage criteria and
 * reading tables happen off the event thread. The list and combo updates are then pushed back with
 * invokeAndWait. A failure in any of these steps, including one thrown inside the UI block, ends
 * in a "Data source error" dialog.
 */
package com.elderia.orson.data.extractor.ui.controller;

import com.elderia.orson.data.extractor.coverage.CoverageCriteriaItem;
import com.elderia.orson.data.extractor.ui.model.MainUIModel;
import com.elderia.orson.data.extractor.ui.model.SortableListModel;
import com.elderia.orson.data.extractor.ui.renderer.FilterableListCellRender;
import com.elderia.orson.data.extractor.ui.view.LongOperation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.InvocationTargetException;
import java.util.stream.Collectors;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

public class ConnectAction implements ActionListener {

    private MainUIModel model;
    private JTextField connectionString;
    private JTextField login;
    private JTextField password;
    private JList availTablesList;
    private JList selTablesList;
    private JList availAttrList;
    private JList selAttrList;
    private JComboBox<String> dbAttributesForCoverage;
    private JList<CoverageCriteriaItem> criterias;

    public ConnectAction(MainUIModel model, JTextField connectionString, JTextField login, JTextField password, JList availTablesList, JList selTablesList, JList availAttrList, JList selAttrList, JComboBox<String> dbAttributesForCoverage, JList<CoverageCriteriaItem> criterias) {
        this.model = model;
        this.connectionString = connectionString;
        this.login = login;
        this.password = password;
        this.availTablesList = availTablesList;
        this.selTablesList = selTablesList;
        this.availAttrList = availAttrList;
        this.selAttrList = selAttrList;
        this.dbAttributesForCoverage = dbAttributesForCoverage;
        this.criterias = criterias;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        SwingWorker<Void, Void> worker = new SwingWorker<Void, Void>() {
            @Override
            protected Void doInBackground() {
                try {
                    model.connect(connectionString.getText(), login.getText(), password.getText());
                    // Criteria are cleared before the tables are read because they name database
                    // attributes of the earlier connection; the criteria list rebuilt below then
                    // shows the empty set.
                    model.clearCoverageCriteria();
                    model.readTables();

                    // invokeAndWait holds the worker until the Swing models are replaced, so
                    // doInBackground returns only after the UI is updated; an exception thrown
                    // inside the block comes back wrapped in InvocationTargetException.
                    SwingUtilities.invokeAndWait(() -> {
                        SortableListModel availableTablesListModel = new SortableListModel();
                        model.getAvailableTables().stream().forEach(availableTablesListModel::addElement);
                        availTablesList.setModel(availableTablesListModel);
                        // The cast requires the available-tables list to use a
                        // FilterableListCellRender; the renderer holds its own model reference, so
                        // it must be pointed at each new model or it would keep reading the old
                        // one.
                        FilterableListCellRender cr = (FilterableListCellRender) availTablesList.getCellRenderer();
                        cr.setCachedModel(availableTablesListModel);

                        // Selected tables, both attribute lists and the coverage
                        // database-attribute combo are emptied, since their contents came from the
                        // previous source.
                        selTablesList.setModel(new SortableListModel());
                        availAttrList.setModel(new SortableListModel());
                        selAttrList.setModel(new SortableListModel());
                        dbAttributesForCoverage.removeAllItems();
                        criterias.setModel(new SortableListModel<>(model.getCoverageCriteria().stream().collect(Collectors.toList())));
                    });

                } catch (Throwable ex) {
                    ex.printStackTrace();
                    // Unwrapping means an error raised inside the invokeAndWait block, such as a
                    // ClassCastException from the renderer cast, is reported by its own message
                    // rather than the wrapper's.
                    Throwable shown = ex instanceof InvocationTargetException ? ex.getCause() : ex;
                    JOptionPane.showMessageDialog(null, shown.getLocalizedMessage(), "Data source error", JOptionPane.ERROR_MESSAGE);
                }
                return null;
            }
        };
        // Passes false to LongOperation; no cancellation check follows, unlike ExtractDataAction.
        new LongOperation(e, worker, false).run();
    }

}
