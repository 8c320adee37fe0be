/*
 * A DefaultListModel that can put its elements in natural order. sort copies the elements out,
 * sorts them, clears the model and adds them back. The constructor adds the given elements already
 * sorted.
 */
package com.elderia.orson.data.extractor.ui.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.DefaultListModel;

public class SortableListModel<T extends Comparable> extends DefaultListModel<T> {
    public void sort() {
        List<T> list = new ArrayList<>();
        for (int i = 0; i < size(); i++) {
            list.add(get(i));
        }
        // Equal elements keep their relative order, because Collections.sort is stable.
        Collections.sort(list);
        // Clearing and re-adding tells listeners that every element was removed and then added,
        // rather than that the elements moved.
        removeAllElements();
        for (T s : list) {
            addElement(s);
        }
    }

    public SortableListModel() {
    }

    public SortableListModel(Collection<T> elements) {
        List<T> temp = new ArrayList<>(elements);
        Collections.sort(temp);
        temp.stream().forEach(this::addElement);
        sort();
    }
}
