/*
 * Builds profiling data blocks for the attribute names given to setAttributeNames. Range
 * information comes either from the database connection or from a CSV block fetched from the
 * coverage URL. actionPerformed wraps each name in a ProfilingAttribute and sets its range type
 * and, where ranges are supported, a range generator. In CSV mode it fetches the block in a
 * background task first. It then shows ProfilingAttributesDialog, and if at least one attribute is
 * chosen it runs MainUIModel.profileAttribute in a second background task.
 */
package com.elderia.orson.data.extractor.ui.controller;

import com.elderia.orson.data.extractor.datablock.CSVDataBlock;
import com.elderia.orson.data.extractor.db.Attribute;
import com.elderia.orson.data.extractor.ui.model.MainUIModel;
import com.elderia.orson.data.extractor.ui.model.ProfilingAttribute;
import com.elderia.orson.data.extractor.ui.model.ProfilingTableModel;
import com.elderia.orson.data.extractor.ui.view.LongOperation;
import com.elderia.orson.data.extractor.ui.view.ProfilingAttributesDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

public class ProfilingDatablockAction implements ActionListener {

    /**
     * Attribute names to profile. actionPerformed passes them straight to Arrays.asList and
     * Arrays.stream, so setAttributeNames must run before the first action or a
     * NullPointerException is thrown.
     */
    private String[] names;
    private MainUIModel model;
    private JTextField project;
    private JTextField version;
    private JTextField coverageUrl;
    /**
     * Chooses the range source: false uses the database connection and true uses the CSV block. It
     * also picks which profileAttribute overload runs.
     */
    private boolean csvProfiling = false;
    /**
     * Passed to profileAttribute. When true, the single "created" message is shown whatever the
     * number of selected attributes.
     */
    private boolean createConsolidated = false;
    /**
     * Written by the background fetch and read once the fetch's LongOperation.run() returns.
     */
    private boolean failedToFetchCSV = false;
    /**
     * Set by the CSV fetch, then shared by the range generators, the attributes dialog and the CSV
     * overload of profileAttribute. It keeps its last value between actions.
     */
    private CSVDataBlock csvDataBlock;

    public ProfilingDatablockAction(MainUIModel model, JTextField project,
            JTextField version, JTextField coverageUrl) {

        this.model = model;
        this.project = project;
        this.version = version;
        this.coverageUrl = coverageUrl;
    }

    public void setAttributeNames(String[] names) {
        this.names = names;
    }

    public void setConsolidated(boolean createConsolidated) {
        this.createConsolidated = createConsolidated;
    }

    public void setCSVProfiling(boolean csvProfiling) {
        this.csvProfiling = csvProfiling;
    }

    @Override
    public void actionPerformed(ActionEvent ae) {

        // Column lists keyed by table name. When a table has no entry, getOrDefault falls back to
        // the full list of names for that attribute.
        Map<String, List<String>> attributes = model.describeTables(Arrays.asList(names));
        ProfilingTableModel profilingTableModel = new ProfilingTableModel(Arrays.stream(names)
                .map(Attribute::new)
                .map(attr -> new ProfilingAttribute(attr, attributes.getOrDefault(attr.getTableName(), Arrays.asList(names)), true)).collect(Collectors.toList()));

        if (!csvProfiling) {
            for (ProfilingAttribute attr : profilingTableModel.getAttributeList()) {
                // Database mode sets each range type from the live connection. Only attributes
                // that then support ranges get a generator, which calls generateRanges with the
                // requested count.
                attr.getAttribute().determineRangeType(model.getConnection());
                if (attr.getAttribute().supportsRanges()) {
                    attr.setRangesGenerator((cnt) -> model.generateRanges(attr.getAttribute(), cnt));
                }
            }

        } else {

            // Reset before each fetch so that a failure from an earlier click does not abort this
            // one.
            failedToFetchCSV = false;
            SwingWorker<Void, Void> task = new SwingWorker<Void, Void>() {
                @Override
                protected Void doInBackground() {

                    try {
                        csvDataBlock = new CSVDataBlock(new URL(ProfilingDatablockAction.this.coverageUrl.getText()));
                    } catch (Throwable t) {
                        t.printStackTrace();
                        failedToFetchCSV = true;
                        // The catch runs on the worker thread, so the error dialog is posted to
                        // the event dispatch thread.
                        SwingUtilities.invokeLater(() -> JOptionPane.showMessageDialog(null, t.getMessage(),
                                "Error", JOptionPane.ERROR_MESSAGE));
                    }
                    return null;
                }
            };
            new LongOperation(ae, task, false).run();

            // After a failed fetch the dialog is never shown and nothing is profiled, and
            // csvDataBlock is not reassigned.
            if (failedToFetchCSV) {
                return;
            }

            for (ProfilingAttribute attr : profilingTableModel.getAttributeList()) {

                attr.getAttribute().setRangeType(csvDataBlock.getRangeType(attr.getAttrName()));
                if (attr.getAttribute().supportsRanges()) {
                    attr.setRangesGenerator((cnt) -> model.generateRanges(csvDataBlock, attr.getAttribute(), cnt));
                }
            }
        }

        // The owner is the window holding the project field. A null result or an empty selection
        // from getResultAndDispose skips profiling entirely.
        ProfilingAttributesDialog dialog = new ProfilingAttributesDialog(model, csvDataBlock, profilingTableModel, SwingUtilities.getWindowAncestor(project));
        ProfilingTableModel resultModel = dialog.getResultAndDispose();

        if (resultModel != null && !resultModel.getSelectedAttributeList().isEmpty()) {

            SwingWorker<Void, Void> task = new SwingWorker<Void, Void>() {
                @Override
                protected Void doInBackground() {

                    try {

                        String pj = ProfilingDatablockAction.this.project.getText();
                        String pv = ProfilingDatablockAction.this.version.getText();
                        String coverage = ProfilingDatablockAction.this.coverageUrl.getText();

                        // Project name and version are required; the coverage URL may be empty and
                        // is passed through unchecked.
                        if (pj != null && !pj.isEmpty() && pv != null && !pv.isEmpty()) {

                            if (!csvProfiling) {
                                model.profileAttribute(resultModel.getSelectedAttributeList(), createConsolidated,
                                        pj, pv, coverage);
                            } else {
                                model.profileAttribute(resultModel.getSelectedAttributeList(), csvDataBlock,
                                        createConsolidated, pj, pv, coverage);
                            }
                            // For example, 3 selected attributes without consolidation give
                            // "Profiling data blocks for 3 created.", while 1 attribute, or 3 with
                            // createConsolidated, give the single "created" message.
                            if (resultModel.getSelectedAttributeList().size() == 1 || createConsolidated) {
                                SwingUtilities.invokeLater(() -> JOptionPane.showMessageDialog(null, "Profiling data Block created!",
                                        "Success", JOptionPane.INFORMATION_MESSAGE));
                            } else if (resultModel.getSelectedAttributeList().size() > 1) {
                                SwingUtilities.invokeLater(() -> JOptionPane.showMessageDialog(null, "Profiling data blocks for " + resultModel.getSelectedAttributeList().size() + " created.",
                                        "Success", JOptionPane.INFORMATION_MESSAGE));
                            }

                        } else {
                            SwingUtilities.invokeLater(() -> JOptionPane.showMessageDialog(null, "Please fill project name and project version",
                                    "Error", JOptionPane.ERROR_MESSAGE));
                        }

                    } catch (Throwable t) {
                        t.printStackTrace();
                        SwingUtilities.invokeLater(() -> JOptionPane.showMessageDialog(null, t.getMessage(),
                                "Error", JOptionPane.ERROR_MESSAGE));
                    }
                    return null;
                }
            };

            new LongOperation(ae, task, false).run();
        }
    }

}
