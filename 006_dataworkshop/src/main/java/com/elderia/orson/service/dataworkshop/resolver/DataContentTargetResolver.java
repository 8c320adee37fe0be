/*
 * Resolves the storage target name for DataContent entities, following the same scheme as the
 * ContentRow resolver. A collection name from the metadata wins when present. Otherwise the target
 * is a base target joined with a parent id taken from a "parent.id" parameter, from the first
 * entity's parent, or from the first id. Two rules differ from the ContentRow resolver: the params
 * overload accepts any collection name, and the id overload takes the text before the first
 * underscore. Missing entity ids are generated, and every failure is rethrown as
 * ResolverException.
 */
package com.elderia.orson.service.dataworkshop.resolver;

import com.elderia.orson.common.data.common.DataKeys;
import com.elderia.orson.common.data.dto.DataCarrier;
import com.elderia.orson.common.data.dto.DataTransport;
import com.elderia.orson.common.data.dto.Metadata;
import com.elderia.orson.common.data.entities.DataContent;
import com.elderia.orson.common.data.exception.ResolverException;
import com.elderia.orson.common.resources.resolver.BaseEntityTargetResolver;

import java.util.List;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;
import org.selnotia.baseutils.util.FormatUtils;

public class DataContentTargetResolver extends BaseEntityTargetResolver<DataContent> implements DataKeys {

    @Override
    public String resolveTarget(Metadata<DataContent> entityMetadata, DataTransport params) throws ResolverException {
        try {
            // Unlike the other overloads, this one returns any collection name, with or without an
            // underscore.
            if (entityMetadata.hasCollectionName()) {
                return entityMetadata.getCollectionName();
            }
            return resolveTarget(params);
        } catch (Exception ex) {
            // Uses the entity class's canonical name, or "the metadata." when the class is unset,
            // and then appends each parameter as <key,value>.
            StringBuilder message = new StringBuilder((entityMetadata.getEntityClass()!=null?entityMetadata.getEntityClass().getCanonicalName():"the metadata."));
            if (params.size() > 0) {
                message.append(" With params: ");
                for (String s : params.getKeys()) {
                    message.append("<").append(s).append(",").append(params.get(s).getValue()).append(">,");
                }
                // Swaps the final comma of the parameter list for a period.
                message.replace(message.length()-1,message.length(),".");
            }
            throw new ResolverException("Error while resolving target for " + message.toString(), ex);
        }
    }

    @Override
    public String resolveTarget(List<DataContent> entities, Metadata<DataContent> entityMetadata) throws ResolverException {
        try {
            String target;
            // Here a collection name is used only if it contains an underscore; otherwise the
            // parent id decides.
            if(entityMetadata.hasCollectionName() && entityMetadata.getCollectionName().contains("_")) {
                target = entityMetadata.getCollectionName();
            } else {
                if (entities != null && !entities.isEmpty()) {
                    // The first entity's parent id picks the target for the whole list; a null
                    // parent throws and is wrapped below.
                    target = resolveTarget(DataTransport.init("parent.id", entities.get(0).getParent().getId()));
                } else {
                    // A null or empty list resolves through the inherited metadata-only overload.
                    target = resolveTarget(entityMetadata);
                }
                if (entities != null) {
                    for (DataContent entity : entities) {
                        // Fills a null or empty id with the parent id joined with a dashless
                        // random UUID, which changes the caller's objects. This happens only when
                        // the collection-name branch was not taken.
                        if (entity.getId() == null || entity.getId().equals("")) {
                            entity.setId(FormatUtils.joinObjects(entity.getParentId(), StringUtils.remove(UUID.randomUUID().toString(), "-")));
                        }
                    }
                }
            }
            return target;
        } catch (Exception ex) {
            StringBuilder message= new StringBuilder(entityMetadata.getEntityClass()!=null?entityMetadata.getEntityClass().getCanonicalName():"the metadata.");
            throw new ResolverException("Error while resolving target for "+ message.toString(), ex);
        }
    }

    @Override
    public String resolveTarget(Metadata<DataContent> entityMetadata, List<String> ids) throws ResolverException {
        try {
            if(entityMetadata.hasCollectionName() && entityMetadata.getCollectionName().contains("_")) {
                return entityMetadata.getCollectionName();
            } else {
                if (ids != null && !ids.isEmpty()) {
                    // the target is built from the parent part of the first id
                    String table =this.entityMetadata.getTarget();
                    String id= ids.get(0);
                    // Taking split("_")[0] keeps the text before the first underscore, so
                    // "p1_x_r9" gives "p1", whereas the ContentRow resolver gives "p1_x". An id
                    // without an underscore is used whole.
                    String[] idSet= id.split("_");
                   return FormatUtils.joinObjects(table, idSet[0]);
                } else {
                   return resolveTarget(entityMetadata);
                }
            }
        } catch (Exception ex) {
            StringBuilder message= new StringBuilder(entityMetadata.getEntityClass()!=null?entityMetadata.getEntityClass().getCanonicalName():"the metadata.");
            throw new ResolverException("Error while resolving target for "+ message.toString(), ex);
        }
    }

    @Override
    public String resolveTarget(DataTransport params) throws ResolverException {
        try {
            DataCarrier<String> parentIdDC = params.getDataCarrier("parent.id");
            // The target is the base target joined with the parent.id value; a failed lookup is
            // reported with the parameter list.
            return FormatUtils.joinObjects(resolveTarget(), parentIdDC.getValue());
        } catch (Exception ex) {
            StringBuilder message= new StringBuilder("");
            if (params.size()>0){
                message.append("with params: ");
                for (String s : params.getKeys()) {
                    message.append("<").append(s).append(",").append(params.get(s).getValue()).append(">,");
                }
                message.replace(message.length()-1,message.length(),".");
            }
            throw new ResolverException("Error while resolving target " + message.toString(), ex);
        }
    }
}
