/*
 * Runs the data extractor jar as one shell command, passing it the database credentials, the tdo
 * credentials and the XML profile named in the task parameters. It then writes everything the
 * command printed to the log file named there. The executor's two line callbacks both feed one
 * shared list, and the finally block writes that list whether the run succeeded or failed. A
 * failure is recorded on the task rather than thrown.
 */
package com.elderia.orson.service.workflow.operations;

import com.elderia.orson.common.data.dto.workflow.ShellCommandActivity;
import com.elderia.orson.common.data.entities.Workflow;
import com.elderia.orson.common.engine.handler.ResultHandler;
import com.elderia.orson.common.engine.operations.OrchestrationOperation;
import com.elderia.orson.common.transport.task.ExecuteTask;
import com.elderia.orson.service.workflow.executors.ShellCommandExecutor;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TDXProfileExecuteOperation extends OrchestrationOperation<Workflow, ExecuteTask<Workflow>> {

    private static final String TDX_EXECUTABLE = "java -jar ../tdx/orson-data-extractor.jar";
    private static final String XML_PROFILE_OPTION = "-xmlconfig";

    @Override
    public void process(ExecuteTask<Workflow> task) throws Exception {
        String profile = task.getInput().getParams().getValue("tdxProfileFileName");
        String logFile = task.getInput().getParams().getValue("tdxExecutionLogFileName");
        String user = task.getInput().getParams().getValue("dbUser");
        String password = task.getInput().getParams().getValue("dbPassword");
        String tdoUser = task.getInput().getParams().getValue("tdouser");
        String tdoPassword = task.getInput().getParams().getValue("tdopass");

        ShellCommandActivity activity = new ShellCommandActivity();
        activity.setName("Execute TDX Profile");
        activity.setExecutable(TDX_EXECUTABLE);
        // quoted, so empty database credentials (SQLite) stay arguments
        activity.setArgs("-user \"" + user + "\" -password \"" + password + "\" -tdouser \"" + tdoUser + "\" -tdopass \"" + tdoPassword + "\" " + XML_PROFILE_OPTION + " \"" + profile + "\"");

        // Both callbacks passed to execute append here. The synchronized wrapper guards those
        // appends against concurrent calls, and lines are kept in the order they arrive.
        List<String> log = Collections.synchronizedList(new ArrayList<>());
        ShellCommandExecutor executor = new ShellCommandExecutor();
        try {
            executor.execute(log::add, log::add, activity);
        } catch (Exception e) {
            // Records the failure on the task instead of rethrowing, so the finally block still
            // writes any partial output and process returns normally.
            ResultHandler.handleException(e, task);
        } finally {
            // Joins lines with CRLF and adds no trailing separator: ["a","b"] becomes "a\r\nb".
            // getBytes uses the platform default charset.
            var output = String.join("\r\n", log);
            Files.write(Paths.get(logFile), output.getBytes());
        }
    }
}
