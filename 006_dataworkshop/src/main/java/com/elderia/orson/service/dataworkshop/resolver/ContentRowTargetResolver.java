/*
 * Resolves the storage target name for ContentRow entities. Each overload first returns the
 * metadata's collection name if it is set and contains an underscore. Otherwise the target is a
 * base target joined through FormatUtils.joinObjects with a parent id. That parent id comes from a
 * "parent.id" parameter, from the first entity's parent, or from the part of the first id before
 * its last underscore. The entity-list overload also gives generated ids to entities that lack
 * one. Every overload catches any exception and rethrows it as ResolverException, with the entity
 * class and sometimes the parameters in the message.
 */
package com.elderia.orson.service.dataworkshop.resolver;

import com.elderia.orson.common.data.common.DataKeys;
import com.elderia.orson.common.data.dto.DataCarrier;
import com.elderia.orson.common.data.dto.DataTransport;
import com.elderia.orson.common.data.dto.Metadata;
import com.elderia.orson.common.data.entities.ContentRow;
import com.elderia.orson.common.data.exception.ResolverException;
import com.elderia.orson.common.resources.resolver.BaseEntityTargetResolver;

import java.util.List;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;
import org.selnotia.baseutils.util.FormatUtils;

public class ContentRowTargetResolver extends BaseEntityTargetResolver<ContentRow> implements DataKeys {

    @Override
    public String resolveTarget(Metadata<ContentRow> entityMetadata, DataTransport params) throws ResolverException {
        try {
            // A collection name counts as a finished target only when it contains an underscore; a
            // plain name falls through to the parent-id lookup.
            if(entityMetadata.hasCollectionName() && entityMetadata.getCollectionName().contains("_")) {
                return entityMetadata.getCollectionName();
            }
            return resolveTarget(params);
        } catch (Exception ex) {
            // The message starts with the entity class's canonical name, or "the metadata." when
            // no class is set.
            StringBuilder message= new StringBuilder((entityMetadata.getEntityClass()!=null?entityMetadata.getEntityClass().getCanonicalName():"the metadata."));
            if (params.size()>0){
                message.append(" With params: ");
                for ( String s : params.getKeys() ) {
                    // Each parameter is written as <key,value>, so a parent.id of p1 gives " With
                    // params: <parent.id,p1>," before the last comma is swapped below.
                    message.append("<").append(s).append(",").append(params.get(s).getValue()).append(">,");
                }
                // Replaces the trailing comma with a period so the list ends as a sentence.
                message.replace(message.length()-1,message.length(),".");
            }
            throw new ResolverException("Error while resolving target for "+ message.toString(), ex);
        }
    }

    @Override
    public String resolveTarget(List<ContentRow> entities, Metadata<ContentRow> entityMetadata) throws ResolverException {
        try {
            String target;
            if(entityMetadata.hasCollectionName() && entityMetadata.getCollectionName().contains("_")) {
                target = entityMetadata.getCollectionName();
            } else {
                if (entities != null && !entities.isEmpty()) {
                    // Only the first entity's parent picks the target, so the whole list goes to
                    // that one target; a null parent throws here and is wrapped below.
                    target = resolveTarget(DataTransport.init("parent.id", entities.get(0).getParent().getId()));
                } else {
                    // A null or empty list falls back to the inherited overload that resolves from
                    // metadata alone.
                    target = resolveTarget(entityMetadata);
                }
                if (entities != null) {
                    for (ContentRow entity : entities) {
                        // A null or empty id becomes the parent id joined with a random UUID
                        // stripped of its dashes (32 hex characters). This mutates the caller's
                        // entities, runs after the target is chosen, and is skipped when the
                        // collection-name branch is taken.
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
    public String resolveTarget(Metadata<ContentRow> entityMetadata, List<String> ids) throws ResolverException {
        try {
            if(entityMetadata.hasCollectionName() && entityMetadata.getCollectionName().contains("_")) {
                return entityMetadata.getCollectionName();
            } else {
                if (ids != null && !ids.isEmpty()) {
                    // the target is built from the parent part of the first id
                    String table =this.entityMetadata.getTarget();
                    String id= ids.get(0);
                    // The parent part is everything before the last underscore, so "p1_x_r9" gives
                    // "p1_x". An id with no underscore makes idx -1, so substring throws and the
                    // call ends as a ResolverException.
                    int idx = id.lastIndexOf('_');
                    String parenId = id.substring(0, idx);
                   return FormatUtils.joinObjects(table, parenId);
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
            // Joins the no-argument base target with the parent.id value; any exception from this
            // lookup is wrapped below.
            return FormatUtils.joinObjects(resolveTarget(), parentIdDC.getValue());
        } catch (Exception ex) {
            // With no params the message stays empty, so the text ends at "Error while resolving
            // target ".
            StringBuilder message= new StringBuilder("");
            if (params.size()>0){
                message.append("with params: ");
                for ( String s : params.getKeys() ) {
                    message.append("<").append(s).append(",").append(params.get(s).getValue()).append(">,");
                }
                message.replace(message.length()-1,message.length(),".");
            }
            throw new ResolverException("Error while resolving target "+ message.toString(), ex);
        }
    }
}
