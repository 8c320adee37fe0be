package com.elderia.orson.data.extractor.ui.renderer;

import com.elderia.orson.data.extractor.ui.model.SortableListModel;

import java.util.Locale;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JList;

/**
 * Cell renderer of the table and attribute lists. It keeps the list's full model so that a filter
 * text can narrow the list and an empty filter brings every entry back.
 */
public class FilterableListCellRender extends DefaultListCellRenderer {

    private DefaultListModel<String> cachedModel = new DefaultListModel<>();

    public void setCachedModel(DefaultListModel<String> cachedModel) {
        this.cachedModel = cachedModel;
    }

    /**
     * Shows in the list only the cached entries containing the text, ignoring case.
     */
    public void filter(JList<String> list, String text) {
        if (text == null || text.isEmpty()) {
            list.setModel(cachedModel);
            return;
        }
        String needle = text.toLowerCase(Locale.ROOT);
        SortableListModel<String> filtered = new SortableListModel<>();
        for (int i = 0; i < cachedModel.size(); i++) {
            if (cachedModel.get(i).toLowerCase(Locale.ROOT).contains(needle)) {
                filtered.addElement(cachedModel.get(i));
            }
        }
        list.setModel(filtered);
    }
}
