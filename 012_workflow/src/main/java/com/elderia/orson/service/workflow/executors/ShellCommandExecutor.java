/*
 * Runs a shell command activity with Apache Commons Exec. It splits the argument string into
 * tokens and runs the executable in the optional working directory under a ten-minute watchdog.
 * Output lines go to two consumers through ProcessLogOutputStream. The workflow-facing execute
 * plugs in consumers that log each line and collect stdout into the returned string. The call
 * blocks until the process ends.
 */
package com.elderia.orson.service.workflow.executors;

import com.elderia.orson.common.data.dto.workflow.LogRecord;
import com.elderia.orson.common.data.dto.workflow.ShellCommandActivity;
import com.elderia.orson.common.data.entities.Workflow;
import com.elderia.orson.service.workflow.executors.streams.ProcessLogOutputStream;

import java.io.File;
import java.time.Duration;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.exec.CommandLine;
import org.apache.commons.exec.DefaultExecutor;
import org.apache.commons.exec.ExecuteWatchdog;
import org.apache.commons.exec.Executor;
import org.apache.commons.exec.PumpStreamHandler;

public class ShellCommandExecutor implements ActivityExecutor<ShellCommandActivity> {

    /**
     * Callers supply the line consumers, so this overload runs without a Workflow.
     */
    public void execute(final Consumer<String> outConsumer, final Consumer<String> errConsumer, final ShellCommandActivity activity) {
        try {
            final String exec = activity.getExecutable();
            // Null args become empty, so no tokens are found and only the executable is run.
            final String args = activity.getArgs() == null ? "" : activity.getArgs();
            final String workDir = activity.getWorkDir();

            File targetDir = null;
            // An empty or null workDir leaves the executor's default working directory in place.
            if (workDir != null && !workDir.isEmpty())
                targetDir = new File(workDir);

            final ProcessLogOutputStream out = new ProcessLogOutputStream(outConsumer);
            final ProcessLogOutputStream err = new ProcessLogOutputStream(errConsumer);
            final PumpStreamHandler psh = new PumpStreamHandler(out, err);

            // The executable string is parsed by Commons Exec itself, so any arguments written
            // inside it come before the tokens from args.
            final CommandLine cl = CommandLine.parse(exec);

            // Each token is a double-quoted run, a single-quoted run or a run without whitespace.
            // The quotes are dropped and the token passed with quoting handling off.
            // For example, -a "x y" 'z' "" gives -a, x y, z and an empty argument.
            final Pattern p = Pattern.compile( "\"([^\"]*)\"|'([^']*)'|([^\\s]+)");
            final Matcher m = p.matcher(args);
            while (m.find())
                cl.addArgument(m.group(1) != null ? m.group(1) : m.group(2) != null ? m.group(2) : m.group(3), false);

            Executor executor = DefaultExecutor.builder().get();
            if (targetDir != null)
                executor.setWorkingDirectory(targetDir);

            // The watchdog kills the process after ten minutes. Commons Exec then sees a non-zero
            // exit value, execute throws, and the result is the wrapped RuntimeException.
            ExecuteWatchdog watchdog = ExecuteWatchdog.builder().setTimeout(Duration.ofMinutes(10)).get();
            executor.setWatchdog(watchdog);
            executor.setStreamHandler(psh);

            // A non-zero exit value makes this throw, so a failing command never reaches the
            // completion log.
            executor.execute(cl);
        } catch (Exception e) {
            throw new RuntimeException("Failed to execute shell command: " + e.getMessage());
        }
    }

    @Override
    public Object execute(final Workflow workflow, final ShellCommandActivity activity) {
        workflow.info("Executing Shell Command. Activity '" + activity.getName() + "'");

        // stdout lines are logged at INFO and make the result, stderr lines are logged at ERROR.
        final StringBuilder output = new StringBuilder();
        execute(
                (line) -> { workflow.log(new LogRecord(LogRecord.Severity.INFO, line)); output.append(output.length() == 0 ? "" : "\n").append(line); },
                (line) -> workflow.log(new LogRecord(LogRecord.Severity.ERROR, line)),
                activity);

        workflow.info("Shell Command Completed. Activity '" + activity.getName() + "'");

        return output.toString();
    }

}
