/*
 * Builds the extractor's main frame as five titled panels stacked in a scroll pane, plus a File
 * menu. The constructor creates each view component once as a field and hands the same instances
 * to the controller actions, so an action that changes a list or combo box changes what the window
 * shows. All four table and attribute lists come from filterableList, and the filter fields and
 * the table selection refresh rely on its renderer. The static helpers only build layout: form for
 * label/field grids, twoLists for the available/selected pairs, and filtered for a list under its
 * filter field.
 */
package com.elderia.orson.data.extractor.ui.view;

import com.elderia.orson.data.extractor.coverage.CoverageCriteriaItem;
import com.elderia.orson.data.extractor.ui.adapter.ProfilingCSVMenuListener;
import com.elderia.orson.data.extractor.ui.adapter.ProfilingContextMenuListener;
import com.elderia.orson.data.extractor.ui.controller.AddCoverageCriteriaAction;
import com.elderia.orson.data.extractor.ui.controller.ConnectAction;
import com.elderia.orson.data.extractor.ui.controller.ExtractDataAction;
import com.elderia.orson.data.extractor.ui.controller.GetCoverageMatrixAction;
import com.elderia.orson.data.extractor.ui.controller.LoadProfileAction;
import com.elderia.orson.data.extractor.ui.controller.ProfilingDatablockAction;
import com.elderia.orson.data.extractor.ui.controller.RemoveAttributeAction;
import com.elderia.orson.data.extractor.ui.controller.RemoveCoverageCriteriaAction;
import com.elderia.orson.data.extractor.ui.controller.RemoveTablesAction;
import com.elderia.orson.data.extractor.ui.controller.SaveProfileAction;
import com.elderia.orson.data.extractor.ui.controller.SaveSQLiteDatabaseAction;
import com.elderia.orson.data.extractor.ui.controller.SelectAttributeAction;
import com.elderia.orson.data.extractor.ui.controller.SelectTablesAction;
import com.elderia.orson.data.extractor.ui.controller.UpdateTableAction;
import com.elderia.orson.data.extractor.ui.model.MainUIModel;
import com.elderia.orson.data.extractor.ui.model.SortableListModel;
import com.elderia.orson.data.extractor.ui.renderer.FilterableListCellRender;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Main window of the data extractor: connection, table and attribute selection, coverage
 * criteria, data block settings, and the profile and SQLite menu.
 */
public class MainWindow extends JFrame {

    private final JTextField connectionString = new JTextField(40);
    private final JTextField login = new JTextField(20);
    private final JPasswordField password = new JPasswordField(20);
    private final JTextField coverageUrl = new JTextField(40);
    private final JTextField where = new JTextField(40);
    private final JTextField project = new JTextField(20);
    private final JTextField version = new JTextField(20);
    private final JTextField blockName = new JTextField(20);
    /**
     * The spinner starts at -1 and accepts -1 up to Integer.MAX_VALUE in steps of 1; its label
     * gives -1 the meaning "all".
     */
    private final JSpinner rowCount = new JSpinner(new SpinnerNumberModel(Integer.valueOf(-1), Integer.valueOf(-1), Integer.valueOf(Integer.MAX_VALUE), Integer.valueOf(1)));

    /**
     * These four lists must come from filterableList. The filter fields and TableSelectionWorker
     * cast their renderers to FilterableListCellRender and their models to DefaultListModel.
     */
    private final JList<String> availTables = filterableList();
    private final JList<String> selTables = filterableList();
    private final JList<String> availAttrs = filterableList();
    private final JList<String> selAttrs = filterableList();

    private final JComboBox<String> coverageAttributes = new JComboBox<>();
    /**
     * The operator choices are fixed strings.
     */
    private final JComboBox<String> operator = new JComboBox<>(new String[]{"=", "<>", "<", ">", "<=", ">="});
    private final JComboBox<String> dbAttributes = new JComboBox<>();
    /**
     * Starts with an empty list model; the coverage criteria actions and both table actions
     * receive this list.
     */
    private final JList<CoverageCriteriaItem> criterias = new JList<>(new SortableListModel<>());

    public MainWindow(MainUIModel model) {
        super("Orson Data Extractor");
        setDefaultCloseOperation(EXIT_ON_CLOSE);

        JButton connect = new JButton("Connect");
        // ConnectAction is given the connection fields together with the table and attribute
        // lists, the dbAttributes combo and the criteria list.
        connect.addActionListener(new ConnectAction(model, connectionString, login, password,
                availTables, selTables, availAttrs, selAttrs, dbAttributes, criterias));
        JPanel connection = form("Database connection",
                new String[]{"Connection string", "Login", "Password"},
                new JComponent[]{connectionString, login, password});
        // form returns a vertical box panel, so the Connect button row lands below the grid.
        connection.add(flow(connect));

        // Table changes rebuild the attribute lists, the coverage list and the dbAttributes combo
        // (see TableSelectionWorker), which is why both table actions receive them.
        JPanel tables = twoLists("Tables", availTables, selTables,
                new SelectTablesAction(model, availTables, selTables, availAttrs, selAttrs, criterias, dbAttributes),
                new RemoveTablesAction(model, availTables, selTables, availAttrs, selAttrs, criterias, dbAttributes));
        JPanel attributes = twoLists("Attributes (right-click to profile)", availAttrs, selAttrs,
                new SelectAttributeAction(model, availAttrs, selAttrs),
                new RemoveAttributeAction(model, availAttrs, selAttrs));

        // Both actions are built with the same arguments, and each attribute list's context menu
        // listener gets this same pair.
        ProfilingDatablockAction dbProfiling = new ProfilingDatablockAction(model, project, version, coverageUrl);
        ProfilingDatablockAction dbConsolidated = new ProfilingDatablockAction(model, project, version, coverageUrl);
        availAttrs.addMouseListener(new ProfilingContextMenuListener(availAttrs, dbProfiling, dbConsolidated));
        selAttrs.addMouseListener(new ProfilingContextMenuListener(selAttrs, dbProfiling, dbConsolidated));

        UpdateTableAction updateTable = new UpdateTableAction(model);
        // isPopupTrigger is true on press on some platforms and on release on others, so both
        // events are checked.
        selTables.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                showPopup(e);
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                showPopup(e);
            }

            private void showPopup(MouseEvent e) {
                int index = selTables.locationToIndex(e.getPoint());
                // locationToIndex gives the nearest row, and -1 only when the list is empty, so a
                // right-click below the last row acts on the last row.
                if (!e.isPopupTrigger() || index == -1) {
                    return;
                }
                // The clicked row is selected first and its value captured, so the menu item acts
                // on the table that was clicked even if the selection changes later.
                selTables.setSelectedIndex(index);
                String table = selTables.getSelectedValue();
                JPopupMenu menu = new JPopupMenu();
                JMenuItem item = new JMenuItem("Update " + table + " from a data block...");
                item.addActionListener(a -> {
                    // updateTable is one shared action, so its table is set again right before
                    // every run; the event is built here with selTables as its source.
                    updateTable.setTable(table);
                    updateTable.actionPerformed(new ActionEvent(selTables, ActionEvent.ACTION_PERFORMED, "update"));
                });
                menu.add(item);
                menu.show(selTables, e.getX(), e.getY());
            }
        });

        JButton getMatrix = new JButton("Get coverage matrix");
        getMatrix.addActionListener(new GetCoverageMatrixAction(model, coverageUrl, coverageAttributes, criterias));
        JButton addCriteria = new JButton("Add");
        // Add receives the coverage attribute, operator and database attribute combo boxes
        // together with the criteria list.
        addCriteria.addActionListener(new AddCoverageCriteriaAction(model, coverageAttributes, operator, dbAttributes, criterias));
        JButton removeCriteria = new JButton("Remove");
        removeCriteria.addActionListener(new RemoveCoverageCriteriaAction(model, criterias));
        JPanel coverage = form("Coverage matrix / data block URL",
                new String[]{"URL", "Coverage attribute", "Operator", "Database attribute"},
                new JComponent[]{coverageUrl, coverageAttributes, operator, dbAttributes});
        coverage.add(flow(getMatrix, addCriteria, removeCriteria));
        JScrollPane criteriaScroll = new JScrollPane(criterias);
        // The fixed preferred size keeps the criteria list at about 600 by 90 pixels inside the
        // box layout.
        criteriaScroll.setPreferredSize(new Dimension(600, 90));
        coverage.add(criteriaScroll);

        JButton extract = new JButton("Extract data");
        extract.addActionListener(new ExtractDataAction(model, where, project, version, blockName, coverageUrl, rowCount));
        JButton profileCsv = new JButton("Profile CSV data block");
        // The CSV profiling button works through a mouse listener with its own pair of profiling
        // actions, not through an action listener.
        profileCsv.addMouseListener(new ProfilingCSVMenuListener(profileCsv, coverageUrl,
                new ProfilingDatablockAction(model, project, version, coverageUrl),
                new ProfilingDatablockAction(model, project, version, coverageUrl)));
        JPanel block = form("Data block",
                new String[]{"Where clause", "Project name", "Project version", "Data block name", "Rows per coverage row (-1 = all)"},
                new JComponent[]{where, project, version, blockName, rowCount});
        block.add(flow(extract, profileCsv));

        JPanel content = new JPanel();
        content.setLayout(new BoxLayout(content, BoxLayout.Y_AXIS));
        content.add(connection);
        content.add(tables);
        content.add(attributes);
        content.add(coverage);
        content.add(block);
        // The scroll pane keeps the whole form reachable when the window is smaller than the
        // panels.
        getContentPane().add(new JScrollPane(content), BorderLayout.CENTER);

        JMenu file = new JMenu("File");
        // Loading a profile may set nearly every field and view, so the action receives all of
        // them, login and password included.
        file.add(menuItem("Load profile...", new LoadProfileAction(model, connectionString, login, password, coverageUrl,
                availTables, selTables, availAttrs, selAttrs, coverageAttributes, dbAttributes, criterias,
                where, project, version, blockName, rowCount)));
        // Saving receives only the connection string, the URL and the data block fields, not the
        // login, the password or the lists.
        file.add(menuItem("Save profile...", new SaveProfileAction(model, this, connectionString, coverageUrl,
                where, project, version, blockName, rowCount)));
        file.add(menuItem("Save data block as SQLite database...", new SaveSQLiteDatabaseAction(model, this, coverageUrl)));
        file.addSeparator();
        file.add(menuItem("Exit", e -> dispose()));
        JMenuBar menuBar = new JMenuBar();
        menuBar.add(file);
        setJMenuBar(menuBar);

        // The size is set before centering, because setLocationRelativeTo(null) centers the frame
        // using its current size.
        setSize(900, 950);
        setLocationRelativeTo(null);
    }

    private static JList<String> filterableList() {
        // Each list gets its own renderer, so each keeps its own cached model for filtering.
        JList<String> list = new JList<>(new SortableListModel<>());
        list.setCellRenderer(new FilterableListCellRender());
        list.setVisibleRowCount(6);
        return list;
    }

    private static JMenuItem menuItem(String text, ActionListener action) {
        JMenuItem item = new JMenuItem(text);
        item.addActionListener(action);
        return item;
    }

    private static JPanel flow(JComponent... components) {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        for (JComponent c : components) {
            panel.add(c);
        }
        return panel;
    }

    private static JPanel titled(String title) {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        panel.setBorder(BorderFactory.createTitledBorder(title));
        return panel;
    }

    /**
     * labels and fields are paired by index and must be the same length; a shorter fields array
     * throws ArrayIndexOutOfBoundsException. Labels stay at their natural width in column 0, while
     * the fields in column 1 take all extra width.
     */
    private static JPanel form(String title, String[] labels, JComponent[] fields) {
        JPanel grid = new JPanel(new GridBagLayout());
        // One constraints object is reused for every cell. GridBagLayout copies the constraints
        // when a component is added, so changing them for the next cell does not affect earlier
        // ones.
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(2, 4, 2, 4);
        for (int i = 0; i < labels.length; i++) {
            c.gridy = i;
            c.gridx = 0;
            c.weightx = 0;
            c.fill = GridBagConstraints.NONE;
            c.anchor = GridBagConstraints.WEST;
            grid.add(new JLabel(labels[i]), c);
            c.gridx = 1;
            c.weightx = 1;
            c.fill = GridBagConstraints.HORIZONTAL;
            grid.add(fields[i], c);
        }
        JPanel panel = titled(title);
        panel.add(grid);
        return panel;
    }

    /**
     * ">" runs select and "<" runs remove; the glue above and below centers the two buttons
     * vertically between the lists.
     */
    private static JPanel twoLists(String title, JList<String> available, JList<String> selected,
                                   ActionListener select, ActionListener remove) {
        JButton add = new JButton(">");
        add.addActionListener(select);
        JButton back = new JButton("<");
        back.addActionListener(remove);
        JPanel buttons = new JPanel();
        buttons.setLayout(new BoxLayout(buttons, BoxLayout.Y_AXIS));
        buttons.add(Box.createVerticalGlue());
        buttons.add(add);
        buttons.add(back);
        buttons.add(Box.createVerticalGlue());
        JPanel middle = new JPanel(new BorderLayout());
        middle.add(buttons, BorderLayout.CENTER);
        JPanel row = new JPanel(new BorderLayout(5, 5));
        // The available list goes west and the selected list east, with the buttons taking the
        // center width between them.
        row.add(filtered("Available", available), BorderLayout.WEST);
        row.add(middle, BorderLayout.CENTER);
        row.add(filtered("Selected", selected), BorderLayout.EAST);
        JPanel panel = titled(title);
        panel.add(row);
        return panel;
    }

    /**
     * The list with a filter field above it; typing narrows the list through its renderer.
     */
    private static JPanel filtered(String title, JList<String> list) {
        // Every insert, removal or change in the filter text re-filters the list from the
        // renderer's cached model; clearing the field brings all entries back.
        JTextField filter = new JTextField(15);
        filter.getDocument().addDocumentListener(new DocumentListener() {
            private void apply() {
                ((FilterableListCellRender) list.getCellRenderer()).filter(list, filter.getText());
            }

            @Override
            public void insertUpdate(DocumentEvent e) {
                apply();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                apply();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                apply();
            }
        });
        JPanel top = new JPanel(new BorderLayout(5, 0));
        top.add(new JLabel(title + ", filter:"), BorderLayout.WEST);
        top.add(filter, BorderLayout.CENTER);
        JScrollPane scroll = new JScrollPane(list);
        // The preferred size is fixed at 380 by 120 pixels per list.
        scroll.setPreferredSize(new Dimension(380, 120));
        JPanel panel = new JPanel(new BorderLayout(0, 2));
        panel.add(top, BorderLayout.NORTH);
        panel.add(scroll, BorderLayout.CENTER);
        return panel;
    }
}
