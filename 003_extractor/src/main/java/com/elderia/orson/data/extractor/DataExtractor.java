/*
 * Reads the command line once into a configuration and a launch type, then either opens the main
 * window or runs one console extraction. In the console case the same configuration drives the
 * query, and its result is rendered to CSV and uploaded. A launch type other than GUI, WKC or
 * CONSOLE ends the process with status 1.
 */
package com.elderia.orson.data.extractor;

import com.elderia.orson.data.extractor.config.Configuration;
import com.elderia.orson.data.extractor.csv.CSVRenderer;
import com.elderia.orson.data.extractor.db.QueryResult;
import com.elderia.orson.data.extractor.db.SQLQueryExecutor;
import com.elderia.orson.data.extractor.env.DataExtractorCommandLineParser;
import com.elderia.orson.data.extractor.http.DataBlockUploader;
import com.elderia.orson.data.extractor.ui.model.MainUIModel;
import com.elderia.orson.data.extractor.ui.view.MainWindow;

import javax.swing.SwingUtilities;

/**
 * Start of the data extractor: -gui opens the main window, otherwise the options (or -xmlconfig
 * profile) drive one extraction whose result is uploaded as a data block.
 */
public class DataExtractor {

    public static void main(String[] args) {
        DataExtractorCommandLineParser parser = new DataExtractorCommandLineParser();
        Configuration configuration = parser.parseParameters(args);
        switch (parser.getLaunchType()) {
            case GUI:
            case WKC:
                // The window is built on the Swing event thread with a fresh model; the parsed
                // configuration is not passed to it.
                SwingUtilities.invokeLater(() -> new MainWindow(new MainUIModel()).setVisible(true));
                break;
            case CONSOLE:
                QueryResult result = new SQLQueryExecutor(configuration).executeQuery();
                new DataBlockUploader(configuration).uploadCSV(new CSVRenderer(result).renderQueryResult());
                break;
            default:
                System.exit(1);
        }
    }
}
