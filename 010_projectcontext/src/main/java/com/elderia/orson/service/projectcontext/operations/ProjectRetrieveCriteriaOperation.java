package com.elderia.orson.service.projectcontext.operations;

import com.elderia.orson.common.data.dto.DataCarrier;
import com.elderia.orson.common.data.entities.Project;
import com.elderia.orson.common.data.exception.ProcessingException;
import com.elderia.orson.common.engine.handler.OperationResultHandler;
import com.elderia.orson.common.engine.operations.RetrieveCriteriaOperation;
import com.elderia.orson.common.transport.handler.TaskOperations;
import com.elderia.orson.common.transport.task.RetrieveCriteriaTask;
import com.elderia.orson.service.projectcontext.access.ProjectAccessCheck;

import java.util.List;
import java.util.stream.Collectors;

import org.selnotia.baseutils.util.InternalLogger;

public class ProjectRetrieveCriteriaOperation extends RetrieveCriteriaOperation<Project> {

    private TaskOperations operations = new TaskOperations();

    @Override
    public void process(RetrieveCriteriaTask<Project> task) {
        //find all the projects that match criteria
        DataCarrier dc = task.getInput().getParams().get("currentUser");
        String currentUser = dc == null ? null : dc.getValue().toString();
        task.getInput().getParams().remove("currentUser");
        //save the loading data for later
        int _aimedCount = task.getMetadata().getSize();
        int _pages = task.getMetadata().getPages();
        int _page = task.getMetadata().getPage();
        int _skip = task.getMetadata().getSkip();
        //set the load to ALL projects and filter results later
        task.getMetadata().setPages(0); //0 is interpreted as no limit
        task.getMetadata().setSize(-1); //-1 is interpreted as no limit
        task.getMetadata().setSkip(-1); //negatives are treated as null
        task.getMetadata().setPage(0); //0 is interpreted as no limit
        //do the processing of task
        super.process(task);
        //load completed. Filter the output
        try {
            List<Project> filtered = ProjectAccessCheck.performCheck(task.getOutput().getEntities(), operations, currentUser);
            //replace the output with filtered output
            task.getOutput().putEntities(filtered.stream()
                    .skip(_skip < 0 ? 0 : _skip)
                    .limit(_aimedCount == -1 ? Integer.MAX_VALUE : _aimedCount)
                    .collect(Collectors.toList())
            );
            //restore the parameters
            task.getMetadata().setPages(_pages);
            task.getMetadata().setSize(_aimedCount);
            task.getMetadata().setSkip(_skip);
            task.getMetadata().setPage(_page);
            task.getMetadata().setCount((long) filtered.size());
        } catch (ProcessingException ex) {
            InternalLogger.log(this.getClass(), "ProjectRetrieveCriteriaOperation error.", ex);
            OperationResultHandler.handleException(task, ex);
        } catch (Exception ex) {
            InternalLogger.log(this.getClass(), "ProjectRetrieveCriteriaOperation error.", ex);
            OperationResultHandler.handleException(task);
        }
    }
}
