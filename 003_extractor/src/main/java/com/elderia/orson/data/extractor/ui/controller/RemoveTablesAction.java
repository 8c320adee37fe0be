package com.elderia.orson.data.extractor.ui.controller;

import com.elderia.orson.data.extractor.coverage.CoverageCriteriaItem;
import com.elderia.orson.data.extractor.ui.model.MainUIModel;
import com.elderia.orson.data.extractor.ui.model.SortableListModel;
import com.elderia.orson.data.extractor.ui.renderer.FilterableListCellRender;
import com.elderia.orson.data.extractor.ui.view.LongOperation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.SQLException;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.DefaultListModel;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

/**
 * Moves selected tables back to the available list inside a SwingWorker run through LongOperation.
 * It then refreshes every view tied to the table selection: both table lists, both attribute
 * lists, the coverage attribute combo box and the coverage mapping list.
 */
public class RemoveTablesAction implements ActionListener {

    private MainUIModel model;
    private JList<String> availTablesList;
    private JList<String> selTablesList;
    private JList<String> availAttrList;
    private JList<String> selAttrList;
    private JList<CoverageCriteriaItem> coverageMapping;
    private JComboBox<String> dbAttributesForCoverage;

    public RemoveTablesAction(MainUIModel model, JList<String> availTablesList, JList<String> selTablesList,
            JList<String> availAttrList, JList<String> selAttrList,
            JList<CoverageCriteriaItem> coverageMapping, JComboBox<String> dbAttributesForCoverage) {
        this.model = model;
        this.availTablesList = availTablesList;
        this.selTablesList = selTablesList;
        this.availAttrList = availAttrList;
        this.selAttrList = selAttrList;
        this.dbAttributesForCoverage = dbAttributesForCoverage;
        this.coverageMapping = coverageMapping;
    }

    @Override
    public void actionPerformed(ActionEvent ae) {

        final List<String> toRemove = selTablesList.getSelectedValuesList();
        SwingWorker<Void, Void> task = new SwingWorker<Void, Void>() {
            private SortableListModel<String> availTables;
            private SortableListModel<String> selTables;
            private SortableListModel<String> availAttrs;
            private SortableListModel<String> selAttrs;
            private List<String> allAttributes;
            private SortableListModel<CoverageCriteriaItem> coverageModel;
            private SQLException error;

            @Override
            protected Void doInBackground() {

                try {
                    // Removing tables changes which attributes exist, so the attribute lists are
                    // rebuilt together with the table lists.
                    model.removeSelectedTables(toRemove);
                    availTables = new SortableListModel<>(model.getAvailableTables());
                    selTables = new SortableListModel<>(model.getSelectedTables());

                    availAttrs = new SortableListModel<>(model.getAvailableAttributes());
                    selAttrs = new SortableListModel<>(model.getSelectedAttributes());

                    allAttributes = model.getAllAttributes().stream().collect(Collectors.toList());
                    // The coverage list gets a fresh copy of the current criteria rather than the
                    // collection MainUIModel holds.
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

                // Each renderer keeps a cached model and has to be pointed at the model set
                // just above, or it keeps the old one. The casts require
                // FilterableListCellRender and a DefaultListModel subtype.
                FilterableListCellRender cr = (FilterableListCellRender) availTablesList.getCellRenderer();
                cr.setCachedModel((DefaultListModel<String>) availTablesList.getModel());
                cr = (FilterableListCellRender) selTablesList.getCellRenderer();
                cr.setCachedModel((DefaultListModel<String>) selTablesList.getModel());
                cr = (FilterableListCellRender) availAttrList.getCellRenderer();
                cr.setCachedModel((DefaultListModel<String>) availAttrList.getModel());
                cr = (FilterableListCellRender) selAttrList.getCellRenderer();
                cr.setCachedModel((DefaultListModel<String>) selAttrList.getModel());

                // Clearing first leaves the combo box holding exactly getAllAttributes(), with
                // no entries repeated from earlier refreshes.
                dbAttributesForCoverage.removeAllItems();
                allAttributes.forEach(dbAttributesForCoverage::addItem);
                coverageMapping.setModel(coverageModel);
            }
        };

        new LongOperation(ae, task, false).run();
    }

}
