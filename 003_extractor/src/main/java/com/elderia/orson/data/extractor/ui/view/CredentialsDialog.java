/*
 * Modal dialog that collects a database user name and password and hands them to a callback.
 * askCredentials shows the dialog, which blocks until OK, Cancel or closing the window hides it.
 * Only OK sets the flag that lets the callback run, and the dialog is disposed afterwards in every
 * case.
 */
package com.elderia.orson.data.extractor.ui.view;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Window;
import java.util.function.BiConsumer;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Asks for the database user name and password.
 */
public class CredentialsDialog extends JDialog {

    private final JTextField user = new JTextField(20);
    private final JPasswordField password = new JPasswordField(20);
    /**
     * Set only by OK; Cancel and closing the window leave it false.
     */
    private boolean confirmed;

    public CredentialsDialog(Window owner) {
        super(owner, "Database credentials", DEFAULT_MODALITY_TYPE);
        JPanel fields = new JPanel(new GridLayout(2, 2, 5, 5));
        fields.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        fields.add(new JLabel("User"));
        fields.add(user);
        fields.add(new JLabel("Password"));
        fields.add(password);
        JButton ok = new JButton("OK");
        ok.addActionListener(e -> {
            confirmed = true;
            setVisible(false);
        });
        JButton cancel = new JButton("Cancel");
        cancel.addActionListener(e -> setVisible(false));
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(cancel);
        getContentPane().add(fields, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        // Pressing Enter in either field presses OK.
        getRootPane().setDefaultButton(ok);
        pack();
        setLocationRelativeTo(owner);
    }

    /**
     * Shows the dialog and, on OK, passes user and password to the callback before returning.
     */
    public void askCredentials(BiConsumer<String, String> callback) {
        // Cleared before showing, so an OK from an earlier showing cannot run the callback.
        confirmed = false;
        setVisible(true);
        if (confirmed) {
            // The password characters become a String for the callback; empty fields give ""
            // values.
            callback.accept(user.getText(), new String(password.getPassword()));
        }
        dispose();
    }
}
