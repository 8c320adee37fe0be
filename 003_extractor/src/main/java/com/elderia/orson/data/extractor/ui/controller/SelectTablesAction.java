/*
 * Adds the tables highlighted in the available-tables list to the model by running
 * TableSelectionWorker through LongOperation with MainUIModel.selectTables as the operation.
 */
package com.elderia.orson.data.extractor.ui.controller;

import com.elderia.orson.data.extractor.coverage.CoverageCriteriaItem;
import com.elderia.orson.data.extractor.ui.model.MainUIModel;
import com.elderia.orson.data.extractor.ui.view.LongOperation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JList;

public class SelectTablesAction implements ActionListener {

    private MainUIModel model;
    private JList<String> availTablesList;
    private JList<String> selTablesList;
    private JList<String> availAttrList;
    private JList<String> selAttrList;
    private JList<CoverageCriteriaItem> coverageMapping;
    private JComboBox<String> dbAttributesForCoverage;

    /**
     * Takes the same widgets as RemoveTablesAction so the shared worker can be given all of them.
     */
    public SelectTablesAction(MainUIModel model, JList<String> availTablesList, JList<String> selTablesList,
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
        // The selection is read on the event thread at click time, and an empty selection still
        // starts the worker with an empty list.
        List<String> tables = availTablesList.getSelectedValuesList();
        // selectTables is passed as a method reference, so the worker decides when the model
        // changes relative to its own work.
        new LongOperation(ae, new TableSelectionWorker(model, availTablesList, selTablesList, availAttrList, selAttrList,
                coverageMapping, dbAttributesForCoverage, tables, model::selectTables), false).run();
    }

}
