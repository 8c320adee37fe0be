/*
 * Parses the program arguments with Apache Commons CLI in two passes to pick a launch mode and
 * build a Configuration. The constructor registers every option. parseParameters first parses with
 * the ten core options made optional and records the Orson server credentials. It then returns
 * early for the gui or wkc flags, or when an XML config file is given. Otherwise it reparses with
 * the core options required and passes their values to ConfigurationFactory as a map. The chosen
 * mode is kept in a field that getLaunchType reads, so that value only has meaning after
 * parseParameters has run.
 */
package com.elderia.orson.data.extractor.env;

import com.elderia.orson.data.extractor.config.Configuration;
import com.elderia.orson.data.extractor.config.ConfigurationFactory;
import com.elderia.orson.data.extractor.http.HttpClient;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.DefaultParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;

public class DataExtractorCommandLineParser {

    /**
     * Replaced by markOptions on each pass, so the usage text printed on a parse failure lists the
     * options with the required flags of whichever pass failed.
     */
    private Options options = new Options();
    private LaunchType launchType;

    public DataExtractorCommandLineParser() {
        // Each value option is built from a short name, no long name, and a flag saying it takes
        // an argument; for the ten core options the setRequired calls here are overwritten later
        // by markOptions.
        Option connstr = new Option("connstr", null, true, "JDBC Connection string.");
        connstr.setRequired(true);
        options.addOption(connstr);

        Option user = new Option("user", null, true, "Database user name");
        user.setRequired(true);
        options.addOption(user);

        Option password = new Option("password", null, true, "Database user password");
        password.setRequired(true);
        options.addOption(password);

        Option covurl = new Option("covurl", null, true, "Orson coverage URL.");
        covurl.setRequired(true);
        options.addOption(covurl);

        Option tables = new Option("tables", null, true, "Comma separated list of DB tables/views to use.");
        tables.setRequired(true);
        options.addOption(tables);

        Option select = new Option("select", null, true, "Comma separated list of attributes to select from tables. " +
                "Format is [table_name].<attribute_name>. Use table name " +
                "to avoid ambiguity in case when there are multiple tables with the same attribute.");
        select.setRequired(true);
        options.addOption(select);

        Option rowCount = new Option("rowCount", null, true, "Row count to retrieve within each coverage matrix row.");
        select.setRequired(false);
        options.addOption(rowCount);


        Option criteria = new Option("criteria", null, true,
                "Attribute names from the coverage matrix that will be used as a criteria to retrieve data.");
        criteria.setRequired(true);
        options.addOption(criteria);

        Option proj = new Option("proj", null, true, "Orson Project name");
        proj.setRequired(true);
        options.addOption(proj);

        Option projver = new Option("projver", null, true, "Orson Project version");
        projver.setRequired(true);
        options.addOption(projver);

        Option blockname = new Option("blockname", null, true, "Data block name to be created in the Orson");
        blockname.setRequired(true);
        options.addOption(blockname);

        Option where = new Option("where", null, true, "Custom where clause. Can be used to define joins or add " +
                "complex conditions to the query. " +
                "Should be enclosed in double quotes.");
        where.setRequired(false);
        options.addOption(where);

        // The two-argument constructor makes gui and wkc plain flags that take no value, so a bare
        // "-gui" is enough to select the mode.
        Option gui = new Option("gui", "Use this parameter to show Graphics User Interface");
        gui.setRequired(false);
        options.addOption(gui);

        Option wkc = new Option("wkc", "Use this parameter to show WKC User Interface");
        wkc.setRequired(false);
        options.addOption(wkc);

        Option critOpers = new Option("critOpers", null, true, "Coma separated list of criteria attributes operators. " +
                "Syntax is <coverage_matrix_attribute>=<operator>. Supported " +
                "operators are =, <>, <, >, <=, >=.");
        critOpers.setRequired(false);
        options.addOption(critOpers);

        Option mapping = new Option("mapping", null, true, "Attribute names mapping between coverage matrix and " +
                "database. If this parameter is not provided this means " +
                "names match. Syntax is " +
                "coverage_criteria_attr=[table_name].<attribute_name>.");
        mapping.setRequired(false);
        options.addOption(mapping);

        Option xmlconfig = new Option("xmlconfig", null, true, "Path to XML config file");
        xmlconfig.setRequired(false);
        options.addOption(xmlconfig);

        // Credentials for the Orson server, sent as basic authentication with every request.
        options.addOption(new Option("tdouser", null, true, "Orson server user name"));
        options.addOption(new Option("tdopass", null, true, "Orson server user password"));

    }

    /**
     * Sets the required flag on the ten core options to the given value and copies every
     * registered option into a new Options. The shared Option instances themselves are changed, so
     * the flag stays on them until the next call.
     */
    private Options markOptions(boolean required) {
        Options newOpts = new Options();
        List<String> require = Arrays.asList("connstr", "user", "password", "covurl", "tables",
                "select", "criteria", "proj", "projver", "blockname");
        for (Option o : options.getOptions()) {
            if (require.contains(o.getOpt())) {
                o.setRequired(required);
            }
            newOpts.addOption(o);
        }
        return newOpts;
    }

    /**
     * Returns the built Configuration, a dummy configuration for gui or wkc, or null when parsing
     * fails; that last case prints usage and sets launchType to FAILED. Only ParseException is
     * caught, so errors such as the invalid-config RuntimeException reach the caller.
     */
    public Configuration parseParameters(String[] args) {
        CommandLineParser parser = new DefaultParser();
        HelpFormatter formatter = new HelpFormatter();
        Map<String, String> env = new HashMap<>();
        try {
            //First step we check for "gui", "wkc" and "xmlconfig" options, so we don't mark other options mandatory
            options = markOptions(false);

            // In the first pass nothing is required, but an unknown option or a value option given
            // without its value still raises ParseException.
            CommandLine cmd = parser.parse(options, args);
            // Done before any early return, so the Orson credentials apply in every launch mode;
            // each is null when its option is absent.
            HttpClient.setCredentials(cmd.getOptionValue("tdouser"), cmd.getOptionValue("tdopass"));
            if (cmd.hasOption("gui")) {
                launchType = LaunchType.GUI;
                return ConfigurationFactory.getDummyConfiguration(null);
            }

            if (cmd.hasOption("wkc")) {
                launchType = LaunchType.WKC;
                return ConfigurationFactory.getDummyConfiguration(null);
            }

            launchType = LaunchType.CONSOLE;

            //If "xmlconfig" parameter is provided, we check for required parameters in it
            if (cmd.hasOption("xmlconfig")) {
                // With an XML file, user and password still come from the command line and replace
                // the file's values; either may be null because this pass made them optional, and
                // validate then decides whether the result is complete.
                Configuration config = ConfigurationFactory.getConfiguration(new File(cmd.getOptionValue("xmlconfig")));
                String usr = cmd.getOptionValue("user");
                String pwd = cmd.getOptionValue("password");
                config.setCredentials(usr, pwd);
                if (!config.validate()) {
                    throw new RuntimeException("Missing mandatory parameters in configuration file.");
                }
                return config;
            }

            //Second step we mark options mandatory
            options = markOptions(true);

            //Parse the program arguments
            cmd = parser.parse(options, args);

            // Reaching this point means the strict second parse succeeded, so every core key has a
            // value, while rowCount, where, critOpers and mapping map to null when they are not
            // given.
            env.put("connstr", cmd.getOptionValue("connstr"));
            env.put("user", cmd.getOptionValue("user"));
            env.put("password", cmd.getOptionValue("password"));
            env.put("covurl", cmd.getOptionValue("covurl"));
            env.put("tables", cmd.getOptionValue("tables"));
            env.put("select", cmd.getOptionValue("select"));
            env.put("rowCount", cmd.getOptionValue("rowCount"));
            env.put("criteria", cmd.getOptionValue("criteria"));
            env.put("proj", cmd.getOptionValue("proj"));
            env.put("projver", cmd.getOptionValue("projver"));
            env.put("blockname", cmd.getOptionValue("blockname"));
            env.put("where", cmd.getOptionValue("where"));
            env.put("critOpers", cmd.getOptionValue("critOpers"));
            env.put("mapping", cmd.getOptionValue("mapping"));
            return ConfigurationFactory.getConfiguration(env);

        } catch (ParseException e) {
            // The parser's message and the usage for the current options go to standard output
            // instead of being thrown.
            System.out.println(e.getMessage());
            formatter.printHelp("orson-data-extractor", options);
            launchType = LaunchType.FAILED;
            return null;

        }
    }

    /**
     * Null until parseParameters has been called.
     */
    public LaunchType getLaunchType() {
        return launchType;
    }
}
