/*
 * Turns a stored generic Activity into a local command description. The copy constructor copies
 * executable, args and workDir as strings from the activity's DynaMap fields. prepareToProcess
 * then resolves the parameter references in each non-null value against the ExecutionContext.
 * Nothing is run by this class.
 */
package com.elderia.orson.common.data.dto.workflow;

import org.selnotia.baseutils.dto.DynaMap;

/**
 * Runs a local command. Its fields are executable, args and workDir; each may hold wf_params[..],
 * act_res[..] and extract(..) references.
 */
public class ShellCommandActivity extends Activity {

    private String executable;
    private String args;
    private String workDir;

    public ShellCommandActivity() {
    }

    /**
     * Built by Activity.getImplementationObject from the stored activity and its fields.
     */
    public ShellCommandActivity(Activity activity) {
        super(activity.getName());
        setFields(activity.getFields());
        setImplementationClass(activity.getImplementationClass());
        // A missing field map counts as empty, which leaves all three values null.
        DynaMap fields = activity.getFields() == null ? new DynaMap() : activity.getFields();
        this.executable = text(fields.get("executable"));
        this.args = text(fields.get("args"));
        this.workDir = text(fields.get("workDir"));
    }

    /**
     * A non-null value becomes text through toString, so a number stored in the fields, such as 5,
     * becomes "5". Null stays null.
     */
    private static String text(Object value) {
        return value == null ? null : value.toString();
    }

    @Override
    public void prepareToProcess(ExecutionContext context) {
        // Each null value is skipped, so an unset field stays null rather than being handed to
        // processWorkflowParameters.
        if (executable != null) {
            executable = processWorkflowParameters(context, executable);
        }
        if (args != null) {
            args = processWorkflowParameters(context, args);
        }
        if (workDir != null) {
            workDir = processWorkflowParameters(context, workDir);
        }
    }

    public String getExecutable() {
        return executable;
    }

    public void setExecutable(String executable) {
        this.executable = executable;
    }

    public String getArgs() {
        return args;
    }

    public void setArgs(String args) {
        this.args = args;
    }

    public String getWorkDir() {
        return workDir;
    }

    public void setWorkDir(String workDir) {
        this.workDir = workDir;
    }
}
