/*
 * Shows an unclosable, indeterminate progress dialog while a SwingWorker runs, optionally with a
 * Cancel button. run() registers a listener that disposes the dialog when the worker reaches DONE,
 * starts the worker, and then shows the modal dialog. The calling event-thread code therefore
 * waits there until the worker finishes or Cancel is pressed. Afterwards, wasCancelled() tells the
 * caller which of the two happened.
 */
package com.elderia.orson.data.extractor.ui.view;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

/**
 * Runs a worker behind a modal progress dialog. run() returns only when the worker is done (or
 * cancelled), so callers may read the worker's results right after it.
 */
public class LongOperation {

    private final JDialog dialog;
    private final SwingWorker<Void, Void> worker;
    private boolean cancelled;

    public LongOperation(ActionEvent e, SwingWorker<Void, Void> worker, boolean cancellable) {
        this.worker = worker;
        // The dialog's owner is the window holding the component that fired the event; a null
        // event, or a source that is not a Component, gives a dialog without an owner.
        Window owner = e != null && e.getSource() instanceof Component
                ? SwingUtilities.getWindowAncestor((Component) e.getSource()) : null;
        dialog = new JDialog(owner, "Please wait", JDialog.DEFAULT_MODALITY_TYPE);
        // The window's close button does nothing, so only the DONE listener or Cancel can end the
        // wait.
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        JProgressBar progress = new JProgressBar();
        progress.setIndeterminate(true);
        JPanel panel = new JPanel(new BorderLayout(5, 5));
        panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        panel.add(new JLabel("Working..."), BorderLayout.NORTH);
        panel.add(progress, BorderLayout.CENTER);
        if (cancellable) {
            JButton cancel = new JButton("Cancel");
            cancel.addActionListener(a -> {
                cancelled = true;
                // cancel(true) may interrupt the worker thread; disposing the dialog ends the
                // modal wait in run() right away.
                worker.cancel(true);
                dialog.dispose();
            });
            panel.add(cancel, BorderLayout.SOUTH);
        }
        dialog.setContentPane(panel);
        dialog.pack();
        dialog.setLocationRelativeTo(owner);
    }

    public void run() {
        // Registered before execute(), so the DONE state change cannot be fired before the
        // listener exists.
        worker.addPropertyChangeListener(evt -> {
            if ("state".equals(evt.getPropertyName()) && evt.getNewValue() == SwingWorker.StateValue.DONE) {
                dialog.dispose();
            }
        });
        worker.execute();
        // A worker that has already finished skips the dialog.
        if (!worker.isDone()) {
            // Modal: blocks here, while still dispatching events, until the listener disposes it.
            dialog.setVisible(true);
        }
    }

    public boolean wasCancelled() {
        return cancelled;
    }
}
