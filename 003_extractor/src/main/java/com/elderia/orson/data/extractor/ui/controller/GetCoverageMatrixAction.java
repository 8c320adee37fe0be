/*
 * Downloads a coverage matrix from the URL field, clears existing coverage criteria, and refills
 * the coverage-attribute combo and the criteria list from the model. Loading runs in a SwingWorker
 * started through LongOperation, and the UI refresh is queued on the event thread with
 * invokeLater. I/O or JSON failures are shown in a "Coverage matrix error" dialog.
 */
package com.elderia.orson.data.extractor.ui.controller;

import com.elderia.orson.data.extractor.coverage.CoverageCriteriaItem;
import com.elderia.orson.data.extractor.ui.model.MainUIModel;
import com.elderia.orson.data.extractor.ui.model.SortableListModel;
import com.elderia.orson.data.extractor.ui.view.LongOperation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.stream.Collectors;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import org.codehaus.jettison.json.JSONException;

public class GetCoverageMatrixAction implements ActionListener {

    private MainUIModel model;
    private JTextField url;
    private JComboBox<String> coverageAttributes;
    private JList<CoverageCriteriaItem> criterias;

    public GetCoverageMatrixAction(MainUIModel model, JTextField url, JComboBox<String> coverageAttributes, JList<CoverageCriteriaItem> criterias) {
        this.model = model;
        this.url = url;
        this.coverageAttributes = coverageAttributes;
        this.criterias = criterias;
    }

    @Override
    public void actionPerformed(ActionEvent evt) {

        SwingWorker<Void, Void> worker = new SwingWorker<Void, Void>() {
            @Override
            protected Void doInBackground() {
                try {
                    model.loadCoverageMatrix(url.getText());
                    // Criteria are cleared only after a successful load; if loadCoverageMatrix
                    // throws, the old criteria and combo contents remain.
                    model.clearCoverageCriteria();
                    // invokeLater does not wait, so the worker can finish before the combo is
                    // refilled; the lambda reads the model's attributes and criteria when it
                    // actually runs.
                    SwingUtilities.invokeLater(() -> {
                        coverageAttributes.removeAllItems();
                        model.getCoverageMatrixAttributes().stream().forEach(coverageAttributes::addItem);
                        criterias.setModel(new SortableListModel<>(model.getCoverageCriteria().stream().collect(Collectors.toList())));
                    });

                } catch (IOException | JSONException e) {
                    // Reports loading failures by their localized message.
                    JOptionPane.showMessageDialog(null, e.getLocalizedMessage(), "Coverage matrix error", JOptionPane.ERROR_MESSAGE);
                }
                return null;
            }
        };
        new LongOperation(evt, worker, false).run();
    }
}
