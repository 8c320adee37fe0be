/*
 * On a mouse press over a button, fetches the structure of a CSV data block from the URL typed in
 * a text field. It passes the block's attribute names to two ProfilingDatablockAction handlers and
 * shows a popup menu with one item wired to each. The fetch runs inside a SwingWorker handed to
 * LongOperation. The attribute names are read from the structure field right after
 * LongOperation.run returns. The button is disabled during all of this and re-enabled in a finally
 * block, even when a step throws.
 */
package com.elderia.orson.data.extractor.ui.adapter;

import com.elderia.orson.data.extractor.coverage.CSVDataBlockStructure;
import com.elderia.orson.data.extractor.ui.controller.ProfilingDatablockAction;
import com.elderia.orson.data.extractor.ui.view.LongOperation;

import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.SwingWorker;

import org.codehaus.jettison.json.JSONException;

public class ProfilingCSVMenuListener extends MouseAdapter {

    /**
     * Package-private; written by the worker's background method and read on the calling thread
     * once the long operation returns.
     */
    CSVDataBlockStructure structure;
    private JButton button;
    private JTextField url;
    private ProfilingDatablockAction handler;
    private ProfilingDatablockAction consolidatedHandler;

    public ProfilingCSVMenuListener(JButton button, JTextField url,
                                    ProfilingDatablockAction handler,
                                    ProfilingDatablockAction consolidatedHandler) {
        this.button = button;
        this.url = url;
        this.handler = handler;
        this.consolidatedHandler = consolidatedHandler;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        showPopup(e);
    }

    private void showPopup(MouseEvent e) {
        button.setEnabled(false);
        try {

            // The plain handler is switched into CSV profiling mode before the menu is built, so
            // its item acts on the CSV block rather than on list attributes.
            handler.setCSVProfiling(true);
            List<JMenuItem> menuItems = new ArrayList<>();
            JPopupMenu menu = new JPopupMenu();
            JMenuItem item;

            item = new JMenuItem("Create profiling data blocks for CSV data block");
            item.addActionListener(handler);
            menuItems.add(item);

            item = new JMenuItem("Create consolidated profiling data block for CSV data block");
            item.addActionListener(consolidatedHandler);
            menuItems.add(item);

            SwingWorker<Void, Void> worker = new SwingWorker<Void, Void>() {
                @Override
                protected Void doInBackground() throws Exception {
                    try {
                        // A fetch failure is rethrown as a RuntimeException whose message names
                        // the URL text; the original exception is not attached as the cause.
                        structure = new CSVDataBlockStructure(url.getText());
                    } catch (IOException | JSONException ex) {
                        throw new RuntimeException("Failed to fetch CSV data block structure. " +
                                "Check if " + url.getText() + " is valid URL.");
                    }
                    return null;
                }
            };
            new LongOperation(new ActionEvent(button, 0, ""), worker, false).run();
            // Both handlers get the same attribute names in the order the structure lists them,
            // each as its own array copy.
            handler.setAttributeNames(structure.getAttributes().toArray(new String[structure.getAttributes().size()]));

            // The consolidated handler may be null, in which case only the plain handler is
            // configured.
            if (consolidatedHandler != null) {
                consolidatedHandler.setCSVProfiling(true);
                consolidatedHandler.setAttributeNames(structure.getAttributes().toArray(new String[structure.getAttributes().size()]));
                consolidatedHandler.setConsolidated(true);
            }

            for (JMenuItem i : menuItems) {
                menu.add(i);
            }
            // The popup appears at the press point, in the button's own coordinates.
            menu.show(button, e.getX(), e.getY());
        } finally {
            button.setEnabled(true);
        }
    }
}
