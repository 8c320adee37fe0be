/*
 * Turns the three combo-box choices into one coverage criterion, stores it in the shared model,
 * and then rebuilds the criteria list from everything the model now holds. If any of the three
 * selections is missing, an error dialog is shown and the model is left as it was.
 */
package com.elderia.orson.data.extractor.ui.controller;

import com.elderia.orson.data.extractor.coverage.CoverageCriteriaItem;
import com.elderia.orson.data.extractor.ui.model.MainUIModel;
import com.elderia.orson.data.extractor.ui.model.SortableListModel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.stream.Collectors;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JOptionPane;

public class AddCoverageCriteriaAction implements ActionListener {

    private MainUIModel model;
    private JComboBox<String> criteria;
    private JComboBox<String> operator;
    private JComboBox<String> dbAttr;
    private JList<CoverageCriteriaItem> criterias;

    public AddCoverageCriteriaAction(MainUIModel model, JComboBox<String> criteria, JComboBox<String> operator, JComboBox<String> dbAttr, JList<CoverageCriteriaItem> criterias) {
        this.model = model;
        this.criteria = criteria;
        this.operator = operator;
        this.dbAttr = dbAttr;
        this.criterias = criterias;
    }

    @Override
    public void actionPerformed(ActionEvent e) {

        Object selectedCriteria = criteria.getSelectedItem();
        Object selectedOperator = operator.getSelectedItem();
        Object selectedDbAttr = dbAttr.getSelectedItem();

        // getSelectedItem returns null when a combo box is empty or has no choice, for example
        // before a coverage matrix or tables are loaded; this check keeps toString off a null.
        if (selectedCriteria != null && selectedOperator != null && selectedDbAttr != null) {
            model.addCoverageCriteriaItem(new CoverageCriteriaItem(selectedCriteria.toString(), selectedOperator.toString(), selectedDbAttr.toString()));
            // The list gets a fresh model copied from the model's whole collection rather than
            // having the new item appended, so the display mirrors the model's contents as
            // returned, not the order of clicks.
            criterias.setModel(new SortableListModel<>(model.getCoverageCriteria().stream().collect(Collectors.toList())));
            // Only the operator is reset, to "=", ready for the next entry; the coverage and
            // database attribute choices stay selected.
            operator.setSelectedItem("=");
        } else {
            JOptionPane.showMessageDialog(null, "Select coverage attribute, operator and database attribute", "Error", JOptionPane.ERROR_MESSAGE);
        }
    }
}
