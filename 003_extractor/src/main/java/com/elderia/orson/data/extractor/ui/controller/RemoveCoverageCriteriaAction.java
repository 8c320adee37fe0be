/*
 * Removes each criteria item selected in the list from the model, then replaces the list's model
 * with the model's remaining criteria.
 */
package com.elderia.orson.data.extractor.ui.controller;

import com.elderia.orson.data.extractor.coverage.CoverageCriteriaItem;
import com.elderia.orson.data.extractor.ui.model.MainUIModel;
import com.elderia.orson.data.extractor.ui.model.SortableListModel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.stream.Collectors;

import javax.swing.JList;

public class RemoveCoverageCriteriaAction implements ActionListener {

    private MainUIModel model;
    private JList<CoverageCriteriaItem> criterias;

    public RemoveCoverageCriteriaAction(MainUIModel model, JList<CoverageCriteriaItem> criterias) {
        this.model = model;
        this.criterias = criterias;
    }

    @Override
    public void actionPerformed(ActionEvent ae) {

        for (CoverageCriteriaItem criteria : criterias.getSelectedValuesList()) {
            model.removeCoverageItem(criteria);
        }
        // The list is rebuilt even when nothing was selected, and the criteria are copied into a
        // new List before the model is built.
        criterias.setModel(new SortableListModel<>(model.getCoverageCriteria().stream().collect(Collectors.toList())));

    }

}
