/*
 * Base for the integration operations: shared lookups that walk from a project to a data block,
 * its data content and content rows. The class-typed retrieveCriteria, retrieveProjectId and
 * retrieveDataContent throw ProcessingException with code API_ERROR when a lookup comes back empty
 * or with an entity lacking a valid id. The metadata-typed retrieveCriteria passes results through
 * unchecked. Subclasses call these in sequence within process and rely on the exceptions to stop
 * the chain.
 */
package com.elderia.orson.service.integration.operations;

import com.elderia.orson.common.data.common.DataKeys;
import com.elderia.orson.common.data.dto.DataTransport;
import com.elderia.orson.common.data.dto.Metadata;
import com.elderia.orson.common.data.entities.ContentRow;
import com.elderia.orson.common.data.entities.DataBlock;
import com.elderia.orson.common.data.entities.DataContent;
import com.elderia.orson.common.data.entities.Entity;
import com.elderia.orson.common.data.entities.Project;
import com.elderia.orson.common.data.exception.ProcessingException;
import com.elderia.orson.common.data.model.EntityList;
import com.elderia.orson.common.engine.operations.OrchestrationOperation;
import com.elderia.orson.common.transport.task.EntityTask;

import java.util.List;
import java.util.Objects;

import org.selnotia.baseutils.util.FormatUtils;

public abstract class IntegrationOperation<T extends EntityTask<ContentRow>>
        extends OrchestrationOperation<ContentRow, T>
        implements DataKeys
{
    protected <E extends Entity> EntityList<E> retrieveCriteria(DataTransport params
            , Class<E> entityClass) throws ProcessingException
    {
        String entityName = entityClass.getSimpleName();

        EntityList<E> entityList = operations.retrieveCriteria(params, entityClass);

        // Fails when the list is empty or any entity is null or has an invalid id; e.g.
        // entityClass DataBlock gives the message "A problem occurred while retrieving the
        // DataBlock".
        if(!isCompliant(entityList))
        {
            throw new ProcessingException("API_ERROR",
                    new StringBuilder("A problem occurred while retrieving the ")
                            .append(entityName).toString());
        }

        return entityList;
    }

    protected <E extends Entity> EntityList<E> retrieveCriteria(DataTransport params
            , Metadata<E> metadata) throws ProcessingException
    {
        // No compliance check, so an empty list comes back as is.
        return operations.retrieveCriteria(params, metadata);
    }

    //retrieve project by name and version
    protected String retrieveProjectId(DataTransport params) throws ProcessingException
    {
        String projectName = (String)params.getValue("projectname");
        String projectVersion = (String)params.getValue("projectversion");

        Project project = operations.retrieveCriteria(
                DataTransport.init("name", projectName).add("version", projectVersion)
                , Project.class).get();

        // Checks the single entity taken from the list, so a null or id-less project is rejected.
        if(!isCompliant(project))
        {
            throw new ProcessingException("API_ERROR",
                    "A problem occurred while retrieving the Project.");
        }

        return project.getId();
    }

    //retrieve DataSet, by version when one is given
    protected DataContent retrieveDataContent(DataBlock dataBlock, String dataSetVersion)
            throws ProcessingException
    {
        DataTransport params = DataTransport.init("parent.id", dataBlock.getId());

        // Without a version the lookup filters by parent only.
        if(dataSetVersion != null)
        {
            params.add("version", dataSetVersion);
        }

        //retrieve Data Set
        DataContent dataContent = operations.retrieveCriteria(params, DataContent.class).get();

        // The message names the block, e.g. "DataBlock sales 2 is empty." for name sales and
        // version 2.
        if(!isCompliant(dataContent))
        {
            throw new ProcessingException("API_ERROR",
                    new StringBuilder("DataBlock ").append(dataBlock.getName())
                            .append(" ").append(dataBlock.getVersion())
                            .append(" is empty.").toString());
        }

        return dataContent;
    }

    protected <E extends Entity> Boolean isCompliant(List<E> entityList)
    {
        // An empty list is not compliant, so a lookup that finds nothing counts as a failure, not
        // as an empty success.
        return !entityList.isEmpty() && entityList.stream().allMatch(this::isCompliant);
    }

    protected <E extends Entity> Boolean isCompliant(E entity)
    {
        // The null check comes first, so a missing entity yields false instead of an exception
        // from getId.
        return Objects.nonNull(entity) && FormatUtils.isValid(entity.getId());
    }
}
