/*
 * Applies a table-selection change off the event thread and then redraws the views from the
 * model's new state. The constructor only stores the views, the table names and the change to run.
 * doInBackground runs the change, then copies the model's tables, attributes and coverage criteria
 * into new list models held in fields. done runs on the event thread after doInBackground and
 * installs those models. If the change fails, a dialog shows the error and every view keeps its
 * old model.
 */
package com.elderia.orson.data.extractor.ui.controller;

import com.elderia.orson.data.extractor.coverage.CoverageCriteriaItem;
import com.elderia.orson.data.extractor.ui.model.MainUIModel;
import com.elderia.orson.data.extractor.ui.model.SortableListModel;
import com.elderia.orson.data.extractor.ui.renderer.FilterableListCellRender;

import java.sql.SQLException;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.DefaultListModel;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

/**
 * The work of SelectTablesAction and RemoveTablesAction: changes the table selection in the
 * background, then refreshes every view tied to it on the event thread: both table lists, both
 * attribute lists, the coverage attribute combo box and the coverage mapping list.
 */
class TableSelectionWorker extends SwingWorker<Void, Void> {

    /** The model's change of the table selection; it reads the data source. */
    interface TableChange {
        /**
         * Receives the names the worker was built with; a SQLException thrown here is caught by
         * doInBackground.
         */
        void apply(List<String> tables) throws SQLException;
    }

    private final MainUIModel model;
    private final JList<String> availTablesList;
    private final JList<String> selTablesList;
    private final JList<String> availAttrList;
    private final JList<String> selAttrList;
    private final JList<CoverageCriteriaItem> coverageMapping;
    private final JComboBox<String> dbAttributesForCoverage;
    private final List<String> tables;
    private final TableChange change;

    private SortableListModel<String> availTables;
    private SortableListModel<String> selTables;
    private SortableListModel<String> availAttrs;
    private SortableListModel<String> selAttrs;
    private List<String> allAttributes;
    private SortableListModel<CoverageCriteriaItem> coverageModel;
    /**
     * Set only when the change or a model read fails; the model fields may then be missing or half
     * built, so done installs none of them.
     */
    private SQLException error;

    TableSelectionWorker(MainUIModel model, JList<String> availTablesList, JList<String> selTablesList,
            JList<String> availAttrList, JList<String> selAttrList, JList<CoverageCriteriaItem> coverageMapping,
            JComboBox<String> dbAttributesForCoverage, List<String> tables, TableChange change) {
        this.model = model;
        this.availTablesList = availTablesList;
        this.selTablesList = selTablesList;
        this.availAttrList = availAttrList;
        this.selAttrList = selAttrList;
        this.coverageMapping = coverageMapping;
        this.dbAttributesForCoverage = dbAttributesForCoverage;
        this.tables = tables;
        this.change = change;
    }

    @Override
    protected Void doInBackground() {

        // The error is stored rather than shown because Swing components may only be touched on
        // the event thread, which done runs on.
        try {
            // Changing the tables changes which attributes exist, so the attribute lists are
            // rebuilt together with the table lists.
            change.apply(tables);
            // Building the list models here keeps the model's data-source reads off the event
            // thread; done only swaps them in.
            availTables = new SortableListModel<>(model.getAvailableTables());
            selTables = new SortableListModel<>(model.getSelectedTables());

            availAttrs = new SortableListModel<>(model.getAvailableAttributes());
            selAttrs = new SortableListModel<>(model.getSelectedAttributes());

            // Copied into new lists, so done works on this snapshot.
            allAttributes = model.getAllAttributes().stream().collect(Collectors.toList());
            coverageModel = new SortableListModel<>(model.getCoverageCriteria().stream().collect(Collectors.toList()));

        } catch (SQLException ex) {
            error = ex;
        }
        return null;
    }

    @Override
    protected void done() {
        if (error != null) {
            JOptionPane.showMessageDialog(null, error.getLocalizedMessage(),
                    "Data source error", JOptionPane.ERROR_MESSAGE);
            return;
        }
        availTablesList.setModel(availTables);
        selTablesList.setModel(selTables);
        availAttrList.setModel(availAttrs);
        selAttrList.setModel(selAttrs);

        // Each renderer's cached model must be replaced after setModel, because filter restores
        // the cached model when the filter text is empty; otherwise clearing a filter would bring
        // back the entries from before the change. Each list must already use a
        // FilterableListCellRender, or the cast fails.
        FilterableListCellRender cr = (FilterableListCellRender) availTablesList.getCellRenderer();
        cr.setCachedModel((DefaultListModel<String>) availTablesList.getModel());
        cr = (FilterableListCellRender) selTablesList.getCellRenderer();
        cr.setCachedModel((DefaultListModel<String>) selTablesList.getModel());
        cr = (FilterableListCellRender) availAttrList.getCellRenderer();
        cr.setCachedModel((DefaultListModel<String>) availAttrList.getModel());
        cr = (FilterableListCellRender) selAttrList.getCellRenderer();
        cr.setCachedModel((DefaultListModel<String>) selAttrList.getModel());

        // Cleared first so the combo box holds only the attributes of the new selection, with no
        // leftovers from earlier ones.
        dbAttributesForCoverage.removeAllItems();
        allAttributes.forEach(dbAttributesForCoverage::addItem);
        coverageMapping.setModel(coverageModel);
    }
}
