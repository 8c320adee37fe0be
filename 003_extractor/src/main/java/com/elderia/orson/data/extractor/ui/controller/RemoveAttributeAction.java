/*
 * Takes the attributes highlighted in the selected list out of the model's selection, then
 * rebuilds both lists from the model so the view matches its new state.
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

public class RemoveAttributeAction implements ActionListener {

    private MainUIModel model;
    private JList<String> availAttrList;
    private JList<String> selAttrList;

    public RemoveAttributeAction(MainUIModel model, JList<String> availAttrList, JList<String> selAttrList) {
        this.model = model;
        this.availAttrList = availAttrList;
        this.selAttrList = selAttrList;
    }

    @Override
    public void actionPerformed(ActionEvent ae) {
        List<String> toRemove = selAttrList.getSelectedValuesList();
        model.removeSelectedAttributes(toRemove);
        // Both list models are replaced with new ones built from the model's current lists rather
        // than edited in place.
        availAttrList.setModel(new SortableListModel<>(model.getAvailableAttributes()));
        selAttrList.setModel(new SortableListModel<>(model.getSelectedAttributes()));
        // Each renderer holds its own reference to a list model and must be pointed at the model
        // just installed. The casts require both lists to use FilterableListCellRender, otherwise
        // a ClassCastException is thrown.
        FilterableListCellRender cr = (FilterableListCellRender) availAttrList.getCellRenderer();
        cr.setCachedModel((DefaultListModel<String>) availAttrList.getModel());
        cr = (FilterableListCellRender) selAttrList.getCellRenderer();
        cr.setCachedModel((DefaultListModel<String>) selAttrList.getModel());
    }

}
