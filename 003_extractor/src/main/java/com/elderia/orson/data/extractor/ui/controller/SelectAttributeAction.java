/*
 * Adds the attributes highlighted in the available list to the model's selection, then rebuilds
 * both lists from the model. It mirrors RemoveAttributeAction with the source list and the model
 * call swapped.
 */
package com.elderia.orson.data.extractor.ui.controller;

import com.elderia.orson.data.extractor.ui.model.MainUIModel;
import com.elderia.orson.data.extractor.ui.model.SortableListModel;
import com.elderia.orson.data.extractor.ui.renderer.FilterableListCellRender;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JList;

public class SelectAttributeAction implements ActionListener {

    private MainUIModel model;
    private JList<String> availAttrList;
    private JList<String> selAttrList;

    public SelectAttributeAction(MainUIModel model, JList<String> availAttrList, JList<String> selAttrList) {
        this.model = model;
        this.availAttrList = availAttrList;
        this.selAttrList = selAttrList;
    }

    @Override
    public void actionPerformed(ActionEvent ae) {
        List<String> toAdd = availAttrList.getSelectedValuesList();
        model.selectAttributes(toAdd);
        // Both lists get new models because the selection changes what the model reports for each.
        availAttrList.setModel(new SortableListModel<>(model.getAvailableAttributes()));
        selAttrList.setModel(new SortableListModel<>(model.getSelectedAttributes()));
        // The renderers cache a model reference, so each is handed the newly installed model. This
        // relies on both renderers being FilterableListCellRender.
        FilterableListCellRender cr = (FilterableListCellRender) availAttrList.getCellRenderer();
        cr.setCachedModel((DefaultListModel<String>) availAttrList.getModel());
        cr = (FilterableListCellRender) selAttrList.getCellRenderer();
        cr.setCachedModel((DefaultListModel<String>) selAttrList.getModel());
    }

}
