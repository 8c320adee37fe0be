/*
 * Right-click menu for a JList of attribute names. On a popup-trigger press or release over a
 * cell, it adds that cell to the current selection and passes the selected names to the profiling
 * handlers. It then shows a menu whose items depend on how many distinct attributes are selected.
 * Both mouse handlers route to showPopup because platforms differ in whether the press or the
 * release is the popup trigger.
 */
package com.elderia.orson.data.extractor.ui.adapter;

import com.elderia.orson.data.extractor.ui.controller.ProfilingDatablockAction;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class ProfilingContextMenuListener extends MouseAdapter {

    private JList list;
    private ProfilingDatablockAction handler;
    private ProfilingDatablockAction consolidatedHandler;

    public ProfilingContextMenuListener(JList list, ProfilingDatablockAction handler,
                                        ProfilingDatablockAction consolidatedHandler) {
        this.list = list;
        this.handler = handler;
        this.consolidatedHandler = consolidatedHandler;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        showPopup(e);
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        showPopup(e);
    }

    private void showPopup(MouseEvent e) {

        // Ordinary clicks are ignored; only the platform's popup trigger continues.
        if (!e.isPopupTrigger()) return;

        int clicked = list.locationToIndex(e.getPoint());
        // locationToIndex returns the nearest cell even for a point below the last row, so the
        // bounds check rejects clicks on empty list space.
        if (clicked == -1 || !list.getCellBounds(clicked, clicked).contains(e.getPoint())) return;

        // The clicked index is appended to the existing selection; for example, selected {1,3}
        // with a click on 3 gives {1,3,3}, which distinct reduces to {1,3} below.
        int[] selected = list.getSelectedIndices();
        int[] result = new int[selected.length + 1];
        System.arraycopy(selected, 0, result, 0, selected.length);
        result[selected.length] = clicked;
        list.setSelectedIndices(result);

        String attribute = list.getModel().getElementAt(clicked).toString();

        List<JMenuItem> menuItems = new ArrayList<>();
        JPopupMenu menu = new JPopupMenu();

        JMenuItem item;

        result = Arrays.stream(result).distinct().toArray();

        // A single distinct index gets one item named after that attribute; the consolidated item
        // is offered only for two or more attributes.
        if (result.length == 1) {
            item = new JMenuItem("Create profiling data block for " + attribute);
            item.addActionListener(handler);
            menuItems.add(item);
        } else {
            item = new JMenuItem("Create profiling data blocks for " + result.length + " attributes");
            item.addActionListener(handler);
            menuItems.add(item);

            item = new JMenuItem("Create consolidated profiling data block for " + result.length + " attributes");
            item.addActionListener(consolidatedHandler);
            menuItems.add(item);
        }

        // Names follow the selection order, with a newly clicked cell last.
        List<String> attrs = Arrays.stream(result).mapToObj(idx -> list.getModel().getElementAt(idx).toString()).collect(Collectors.toList());
        handler.setAttributeNames(attrs.toArray(new String[attrs.size()]));

        if (consolidatedHandler != null) {
            // Set even when only one attribute is selected, though the consolidated item is then
            // not shown.
            consolidatedHandler.setAttributeNames(attrs.toArray(new String[attrs.size()]));
            consolidatedHandler.setConsolidated(true);
        }

        for (JMenuItem i : menuItems) {
            menu.add(i);
        }

        menu.show(list, e.getX(), e.getY());
    }

}
