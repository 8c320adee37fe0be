package com.elderia.orson.resource.mongo.resolver;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.elderia.orson.common.data.entities.Entity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.bson.Document;
import org.bson.json.JsonMode;
import org.bson.json.JsonWriterSettings;
import org.bson.types.ObjectId;
import org.selnotia.baseutils.util.ObjectMapperFactory;

/**
 * Binds entities to MongoDB documents and back through JSON. The entity's "id" is the document's
 * "_id": an ObjectId when the id is a valid ObjectId hex string, the plain string otherwise, and
 * left out when null so the database generates one. Dates are stored as BSON dates, so range
 * criteria on Date values match them.
 */
public final class DocumentHandler {

    private static final String ID = "id";
    private static final String DOC_ID = "_id";

    /**
     * Entity to document: dates are written as extended JSON {"$date": millis}.
     */
    private static final ObjectMapper TO_DOC_MAPPER = ObjectMapperFactory.getObjectMapper().copy()
            .registerModule(new SimpleModule().addSerializer(Date.class, new JsonSerializer<Date>() {
                @Override
                public void serialize(Date value, JsonGenerator gen, SerializerProvider serializers) throws IOException {
                    gen.writeStartObject();
                    gen.writeNumberField("$date", value.getTime());
                    gen.writeEndObject();
                }
            }));

    /**
     * Document to entity: dates are written back as millis, numbers plainly and ObjectIds as their
     * hex string.
     */
    private static final JsonWriterSettings TO_ENTITY_SETTINGS = JsonWriterSettings.builder()
            .outputMode(JsonMode.RELAXED)
            .dateTimeConverter((value, writer) -> writer.writeNumber(Long.toString(value)))
            .objectIdConverter((value, writer) -> writer.writeString(value.toHexString()))
            .build();

    private DocumentHandler() {
    }

    public static <E extends Entity> Document bindtoDoc(E entity) throws IOException {
        Document doc = Document.parse(TO_DOC_MAPPER.writeValueAsString(entity));
        Object id = doc.remove(ID);
        if (id != null) {
            String value = id.toString();
            doc.put(DOC_ID, isValidId(value) ? new ObjectId(value) : value);
        }
        return doc;
    }

    public static <E extends Entity> List<Document> bindtoDoc(List<E> entities) throws IOException {
        List<Document> docs = new ArrayList<>();
        for (E entity : entities) {
            docs.add(bindtoDoc(entity));
        }
        return docs;
    }

    public static <E extends Entity> E bindToEntity(Document doc, Class<E> entityClass) throws IOException {
        Document copy = new Document(doc);
        Object id = copy.remove(DOC_ID);
        if (id != null) {
            copy.put(ID, id instanceof ObjectId ? ((ObjectId) id).toHexString() : id.toString());
        }
        return ObjectMapperFactory.getObjectMapper().readValue(copy.toJson(TO_ENTITY_SETTINGS), entityClass);
    }

    /**
     * Takes any iterable of documents, a FindIterable included.
     */
    public static <E extends Entity> List<E> bindToEntity(Iterable<Document> docs, Class<E> entityClass) throws IOException {
        List<E> entities = new ArrayList<>();
        for (Document doc : docs) {
            entities.add(bindToEntity(doc, entityClass));
        }
        return entities;
    }

    public static <E extends Entity> List<E> bindFromDoc(List<Document> docs, Class<E> entityClass) throws IOException {
        return bindToEntity(docs, entityClass);
    }

    public static boolean isValidId(String id) {
        return id != null && ObjectId.isValid(id);
    }

    /**
     * True only when the list is not empty and every id is a valid ObjectId.
     */
    public static boolean isValidId(List<String> ids) {
        return ids != null && !ids.isEmpty() && ids.stream().allMatch(DocumentHandler::isValidId);
    }

    public static List<ObjectId> handleIdList(List<String> ids) {
        List<ObjectId> objectIds = new ArrayList<>();
        for (String id : ids) {
            objectIds.add(new ObjectId(id));
        }
        return objectIds;
    }
}
