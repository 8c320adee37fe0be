/*
 * Runs the resource adapter's create, update, delete, retrieve, count and collection operations
 * against MongoDB collections of Document. Each data operation first asks the entity's target
 * resolver for a collection name and then calls getCollection(String, Metadata). That method
 * creates the collection and its declared indexes when the collection is absent, so even a read or
 * a count can create a collection. Criteria arrive as a DataTransport, and getQuery turns each
 * entry into one Bson filter; callers combine these with Filters.and. DocumentHandler converts
 * between entities and documents. Resolver and not-found exceptions pass through unchanged, and
 * any other failure is logged and wrapped in DataProcessingException.
 */
package com.elderia.orson.resource.mongo.adapter;

import com.mongodb.client.DistinctIterable;
import com.mongodb.client.FindIterable;
import com.mongodb.client.MongoCollection;
import com.mongodb.client.MongoCursor;
import com.mongodb.client.model.Filters;
import com.mongodb.client.model.IndexOptions;
import com.mongodb.client.model.Indexes;
import com.mongodb.client.result.DeleteResult;
import com.elderia.orson.common.data.dto.DataCarrier;
import com.elderia.orson.common.data.dto.DataTransport;
import com.elderia.orson.common.data.dto.Format;
import com.elderia.orson.common.data.dto.Metadata;
import com.elderia.orson.common.data.entities.Entity;
import com.elderia.orson.common.data.entities.ValueSet;
import com.elderia.orson.common.data.enums.ComparisonOperator;
import com.elderia.orson.common.data.enums.ValueType;
import com.elderia.orson.common.data.exception.DataProcessingException;
import com.elderia.orson.common.data.exception.ResolverException;
import com.elderia.orson.common.data.exception.ResourceNotFoundException;
import com.elderia.orson.common.resources.adapter.ResourceAdapter;
import com.elderia.orson.common.resources.dto.IndexMetadata;
import com.elderia.orson.common.resources.dto.ResourceElement;
import com.elderia.orson.common.resources.resolver.EntityTargetResolver;
import com.elderia.orson.resource.mongo.channel.MongoChannel;
import com.elderia.orson.resource.mongo.resolver.DocumentHandler;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.bson.BSON;
import org.bson.Document;
import org.bson.conversions.Bson;
import org.bson.types.ObjectId;
import org.selnotia.baseutils.util.InternalLogger;

public class MongoResourceAdapter<E extends Entity> extends ResourceAdapter<E> {

    /**
     * Leaves all state to later setup; this class assigns helper only in init.
     */
    public MongoResourceAdapter() {

    }

    public MongoResourceAdapter(ResourceElement descriptor) {
        super(descriptor);
    }

    @Override
    public void init() throws Exception {
        // Must run before anything uses helper, and each call replaces it with a new
        // MongoAdapterHelper.
        helper = new MongoAdapterHelper<>();
    }

    @Override
    public MongoChannel getChannel() {
        // Unwraps the concrete channel behind the inherited one; a channel that is not a
        // MongoChannel fails here with ClassCastException, which the data operations wrap as
        // DataProcessingException.
        return (MongoChannel) super.getChannel().getConcreteChannel();
    }

    @Override
    public List<E> create(List<E> entities, Metadata<E> metadata) throws DataProcessingException, ResolverException, ResourceNotFoundException {

        try {
            // The entities-based resolveTarget overload names the collection;
            // getCollection(String, Metadata) creates that collection with its indexes if it does
            // not exist yet.
            MongoCollection<Document> collection = getCollection(entities, metadata);

            List<Document> docs = DocumentHandler.bindtoDoc(entities);
            // The driver gives each document that lacks an _id a generated ObjectId and writes it
            // into that document, so binding back from docs lets the returned entities carry those
            // ids.
            collection.insertMany(docs);

            return DocumentHandler.bindToEntity(docs, metadata.getEntityClass());

        }catch (ResolverException ex) {
            throw ex;
        }catch (ResourceNotFoundException ex) {
            throw ex;
        }catch (Exception ex) {
            InternalLogger.log(this.getClass(), "Error in mongodb while performing a create: " + ex.getMessage(), ex);
            throw new DataProcessingException("Error in mongodb while performing a create", ex);
        }
    }

    @Override
    public Integer delete(List<String> ids, Metadata<E> metadata) throws DataProcessingException, ResolverException, ResourceNotFoundException {

        try {

            MongoCollection<Document> collection = getCollection(metadata, ids);
            Bson query = null;

            // isValidId judges the whole list, so one branch covers every id: either the ids pass
            // through handleIdList or the raw strings are matched. This matters because an _id
            // stored as an ObjectId does not equal its hex string.
            if(DocumentHandler.isValidId(ids)) {
                query = Filters.in("_id", DocumentHandler.handleIdList(ids));
            }else {
                query = Filters.in("_id", ids);
            }

            // Ids without a matching document are ignored; for example, 3 ids of which 1 exists
            // returns 1.
            DeleteResult result = collection.deleteMany(query);

            return new Long(result.getDeletedCount()).intValue();

        }catch (ResolverException ex) {
            throw ex;
        }catch (ResourceNotFoundException ex) {
            throw ex;
        }catch (Exception ex) {
            InternalLogger.log(this.getClass(), "Error in mongodb while performing a delete: " + ex.getMessage(), ex);
            throw new DataProcessingException("Error in mongodb while performing a delete", ex);
        }
    }

    @Override
    public List<E> update(List<E> entities, Metadata<E> metadata)
            throws DataProcessingException, ResolverException, ResourceNotFoundException {

        try {
            MongoCollection<Document> collection = getCollection(entities, metadata);

            List<Document> docs = new ArrayList<>();

            // Each entity costs a separate replaceOne round trip, so a failure partway leaves the
            // earlier replacements applied and surfaces as DataProcessingException.
            for (E entity : entities) {
                Document doc = DocumentHandler.bindtoDoc(entity);

                // An id that isValidId accepts is turned into an ObjectId so it matches an
                // ObjectId-typed _id; any other id is matched as the stored value.
                if(DocumentHandler.isValidId(entity.getId())) {
                    // replaceOne without upsert changes nothing when no document matches, yet the
                    // document is still added to the results below.
                    collection.replaceOne(Filters.eq("_id", new ObjectId(entity.getId())), doc);
                }else {
                    collection.replaceOne(Filters.eq("_id", entity.getId()), doc);
                }

                docs.add(doc);
            }

            // The result is built from the replacement documents in memory, not read back from the
            // collection.
            return DocumentHandler.bindToEntity(docs, metadata.getEntityClass());
        }catch (ResolverException ex) {
            throw ex;
        }catch (ResourceNotFoundException ex) {
            throw ex;
        }catch (Exception ex) {
            InternalLogger.log(this.getClass(), "Error in mongodb while performing a update: " + ex.getMessage(), ex);
            throw new DataProcessingException("Error in mongodb while performing a update", ex);
        }
    }

    @Override
    public List<E> retrieveId(List<String> ids, Metadata<E> metadata)
            throws DataProcessingException, ResolverException, ResourceNotFoundException {

        try {
            MongoCollection<Document> collection = getCollection(metadata, ids);
            Bson query;

            if(DocumentHandler.isValidId(ids)) {
                query = Filters.in("_id", DocumentHandler.handleIdList(ids));
            }else {
                query = Filters.in("_id", ids);
            }

            FindIterable<Document> result = collection.find(query);

            // Results are not reordered to follow ids, and ids with no document are simply absent.
            return DocumentHandler.bindToEntity(result, metadata.getEntityClass());
        }catch (ResolverException ex) {
            throw ex;
        }catch (ResourceNotFoundException ex) {
            throw ex;
        }catch (Exception ex) {
            InternalLogger.log(this.getClass(), "Error in mongodb while performing a retrieve by id: " + ex.getMessage(), ex);
            throw new DataProcessingException("Error in mongodb while performing a retrieve by id", ex);
        }
    }

    @Override
    public List<E> retrieveCriteria(DataTransport params, Metadata<E> metadata)
            throws DataProcessingException, ResolverException, ResourceNotFoundException {

        try {
            MongoCollection<Document> collection = getCollection(params, metadata);
            List<Document> documents = new ArrayList<>();
            long count = 0L;

            Bson query = null;

            // With no criteria, query stays null and the count and find below run over the whole
            // collection.
            if(params.size() > 0) {
                query = Filters.and(getQuery(params));
            }

            // The count is taken before paging, so it is the total number of matches. For example,
            // 45 matches with skip 20 and size 10 records 45 and returns documents 21 to 30.
            count = query != null ? collection.count(query) : collection.count();

            FindIterable<Document> it = query != null ? collection.find(query) : collection.find();

            // This count is written into the caller's metadata, which is how the total reaches the
            // caller beside the page.
            metadata.setCount(count);

            if(metadata.isPaginated()) {
                documents = it.skip(metadata.getSkip())
                        .limit(metadata.getSize()).into(documents);
            }else {
                documents = it.into(documents);
            }

            return DocumentHandler.bindFromDoc(documents, metadata.getEntityClass());

        }catch (ResolverException ex) {
            throw ex;
        }catch (ResourceNotFoundException ex) {
            throw ex;
        }catch (Exception ex) {
            InternalLogger.log(this.getClass(), "Error in mongodb while performing a retrieve by criteria: " + ex.getMessage(), ex);
            throw new DataProcessingException("Error in mongodb while performing a retrieve by criteria", ex);
        }
    }

    @Override
    public List<E> retrieveLike(DataTransport params, Metadata<E> metadata) throws DataProcessingException, ResolverException, ResourceNotFoundException {

        try {

            // Pattern.quote makes regex metacharacters literal, so "a.b" becomes \Qa.b\E and
            // matches only a literal "a.b". A non-String "like" value fails the cast and is
            // wrapped as DataProcessingException.
            Pattern pattern = Pattern.compile(Pattern.quote((String)params.getValue("like")), BSON.regexFlags("i"));
            // The key is removed from the caller's DataTransport so neither the resolver nor
            // getQuery treats it as an equality criterion; the caller's params no longer hold it
            // after the call.
            params.remove("like");

            MongoCollection<Document> collection = getCollection(params, metadata);

            List<Bson> filters = new ArrayList<>();
            // Only the pattern text leaves the compiled Pattern, so case-insensitive matching
            // comes from the "i" option given here. The search always targets the "name" field:
            // "ab" yields .*\Qab\E.*, which matches "Cab" or "ABC".
            filters.add(Filters.regex("name", MessageFormat.format(".*{0}.*", pattern.pattern()), "i"));
            // Any remaining params become further criteria that are AND-ed with the name match.
            filters.addAll(getQuery(params));
            Bson query = Filters.and(filters);

            FindIterable<Document> result;

            // Both branches record the total match count before any paging; only the paginated
            // branch applies skip and limit.
            if(metadata.isPaginated()) {
                metadata.setCount(collection.count(query));

                result = collection.find(query)
                        .skip(metadata.getSkip())
                        .limit(metadata.getSize());
            }else {
                metadata.setCount(collection.count(query));
                result = collection.find(query);
            }

            return DocumentHandler.bindToEntity(result, metadata.getEntityClass());
        }catch (ResolverException ex) {
            throw ex;
        }catch (ResourceNotFoundException ex) {
            throw ex;
        }catch (Exception ex) {
            InternalLogger.log(this.getClass(), "Error in mongodb while performing a retrieve like: " + ex.getMessage(), ex);
            throw new DataProcessingException("Error in mongodb while performing a retrieve like", ex);
        }
    }

    @Override
    public <T> ValueSet<T> retrieveDistinct(DataTransport params, Metadata<E> metadata) throws DataProcessingException, ResolverException, ResourceNotFoundException {

        try {

            // The "distinct" entry holds the field name; it is removed so that it is not turned
            // into a filter or seen by the resolver.
            DataCarrier<String> distinct = params.getDataCarrier("distinct");
            params.remove("distinct");

            MongoCollection<Document> collection = getCollection(params, metadata);

            Format format = metadata.getAttribute().getFormat();
            // The attribute's format decides the Java type of the distinct values; a plain Object
            // type is read as Document so that embedded documents decode.
            Class type = format.getObjectType();

            List<Object> docs = new ArrayList<>();

            DistinctIterable<Object> result;

            if(params.size() > 0) {
                Bson query = Filters.and(getQuery(params));

                result =  collection.distinct(distinct.getValue(), query, type == Object.class ? Document.class : type);
            }else {
                result =  collection.distinct(distinct.getValue(), type == Object.class ? Document.class : type);
            }

            result.into(docs);

            // For RANGE formats each value is parsed through the format, and any value that fails
            // to parse is kept in its raw form instead of failing the call.
            if(format.getValueType().equals(ValueType.RANGE)) {
                docs = docs.stream().map(doc -> {
                    try {
                        return format.parse(doc);
                    }catch (Exception ex) {
                        return doc;
                    }
                }).collect(Collectors.toList());
            }

            // Distinct values are paged in memory after all of them are fetched, so the count is
            // the number of distinct values before skip and limit.
            if(metadata.isPaginated()) {
                metadata.setCount(new Long(docs.size()));

                docs = docs.stream()
                        .skip(metadata.getSkip())
                        .limit(metadata.getSize())
                        .collect(Collectors.toList());
            }

            // The unchecked cast trusts that the element type chosen from the format matches T; no
            // check is made.
            return new ValueSet<>((List<T>) (List<?>) docs);
        }catch (ResolverException ex) {
            // Unlike the other operations, this one logs resolver and not-found errors before
            // rethrowing them.
            InternalLogger.log(this.getClass(), "Resolver error in the retrieve distinct.", ex);
            throw ex;
        }catch (ResourceNotFoundException ex) {
            InternalLogger.log(this.getClass(), "Resource not found error in the retrieve distinct.", ex);
            throw ex;
        }catch (Exception ex) {
            InternalLogger.log(this.getClass(), "Error in mongodb while performing a retrieve distinct: " + ex.getMessage(), ex);
            throw new DataProcessingException("Error in mongodb while performing a retrieve distinct", ex);
        }
    }

    @Override
    public Integer count(DataTransport params, Metadata<E> metadata) throws DataProcessingException, ResolverException, ResourceNotFoundException {

        try {

            Long count;

            // Filtered counts use the params-based resolveTarget overload, and unfiltered counts
            // use the metadata-only overload, so the two cases may resolve to different
            // collections.
            if(params.size() > 0) {
                Bson query = Filters.and(getQuery(params));

                count = getCollection(params, metadata).count(query);
            }else {
                count = getCollection(metadata).count();
            }

            // The driver's long count is narrowed to int for the return type.
            return count.intValue();
        }catch (ResolverException | ResourceNotFoundException ex) {
            throw ex;
        }catch (Exception ex) {
            InternalLogger.log(this.getClass(), "Error in mongodb while performing a count: " + ex.getMessage(), ex);
            throw new DataProcessingException("Error in mongodb while performing a count", ex);
        }
    }

    @Override
    public void createGroup(String groupName) throws DataProcessingException {

        try {

            // MongoDB rejects a name that already exists, and that or any other failure is wrapped
            // as DataProcessingException.
            getChannel().getDB().createCollection(groupName);

        }catch (Exception ex) {
            InternalLogger.log(this.getClass(), "Error in mongodb while creating the " + groupName +  " collection: " + ex.getMessage(), ex);
            throw new DataProcessingException("Error in mongodb while creating the " + groupName +  " collection.", ex);
        }
    }

    @Override
    public void removeGroup(String groupName) throws DataProcessingException {

        try {

            // Dropping a collection that does not exist completes without error in the Java
            // driver.
            getChannel().getDB().getCollection(groupName).drop();

        }catch (Exception ex) {
            InternalLogger.log(this.getClass(), "Error in mongodb while deleting the " + groupName +  " collection: " + ex.getMessage(), ex);
            throw new DataProcessingException("Error in mongodb while deleting the " + groupName +  " collection.", ex);
        }
    }


    private MongoCollection<Document> getCollection(Metadata<E> metadata)
            throws DataProcessingException, ResolverException, ResourceNotFoundException {

        return getCollection(getCollectionName(metadata), metadata);
    }

    private MongoCollection<Document> getCollection(List<E> entities, Metadata<E> metadata)
            throws DataProcessingException, ResolverException, ResourceNotFoundException {

        return getCollection(getCollectionName(entities, metadata), metadata);
    }

    private MongoCollection<Document> getCollection(Metadata<E> metadata, List<String> ids)
            throws DataProcessingException, ResolverException, ResourceNotFoundException {

        return getCollection(getCollectionName(metadata, ids), metadata);
    }

    private MongoCollection<Document> getCollection(DataTransport params, Metadata<E> metadata)
            throws DataProcessingException, ResolverException, ResourceNotFoundException {

        return getCollection(getCollectionName(params, metadata), metadata);
    }

    private MongoCollection<Document> getCollection(String collectionName, Metadata<E> metadata) throws DataProcessingException, ResourceNotFoundException {

        // getCollection only returns a lazy handle and does not create anything on the server,
        // which is why existence is checked separately.
        MongoCollection<Document> collection = getChannel().getDB().getCollection(collectionName);

        if(!collectionExists(collectionName)) {
            createGroup(collectionName);
            // The handle is fetched again after creation before indexes are added through it.
            collection = getChannel().getDB().getCollection(collectionName);

            // The entity class's resolver supplies the index definitions declared in the entity
            // metadata.
            EntityTargetResolver<E> resolver = resolverProvider.getResolver(metadata.getEntityClass());

            List<IndexMetadata> indexes = resolver.getEntityMetadata().getIndexes();

            for (IndexMetadata index : indexes) {
                // Each index is a single-field ascending index, unique only when the metadata
                // marks it so.
                IndexOptions options = new IndexOptions().unique(index.isUnique());

                // Indexes are built only when the collection is first created here; an existing
                // collection is never checked for missing indexes.
                collection.createIndex(Indexes.ascending(index.getField()), options);
            }
        }

        return collection;
    }

    private boolean collectionExists(String collectionName) {

        // The scan over all collection names is linear, and try-with-resources closes the cursor
        // even on the early return.
        try (MongoCursor<String> it = getChannel().getDB().listCollectionNames().iterator()) {

            while(it.hasNext()) {
                if (it.next().equals(collectionName)) {
                    return true;
                }
            }
        }

       return false;
    }

    /**
     * Each getCollectionName overload fetches the resolver for the entity class and calls the
     * matching resolveTarget overload, so the naming rule lives entirely in the resolver.
     */
    private String getCollectionName(Metadata<E> metadata) throws ResolverException, ResourceNotFoundException {
        return resolverProvider.getResolver(metadata.getEntityClass()).resolveTarget(metadata);
    }

    private String getCollectionName(List<E> entities, Metadata<E> metadata) throws ResolverException, ResourceNotFoundException {
        return resolverProvider.getResolver(metadata.getEntityClass()).resolveTarget(entities, metadata);
    }

    private String getCollectionName(Metadata<E> metadata, List<String> ids) throws ResolverException, ResourceNotFoundException {
        return resolverProvider.getResolver(metadata.getEntityClass()).resolveTarget(metadata, ids);
    }

    private String getCollectionName(DataTransport params, Metadata<E> metadata) throws ResolverException, ResourceNotFoundException {
        return resolverProvider.getResolver(metadata.getEntityClass()).resolveTarget(metadata, params);
    }

    /**
     * Produces one filter per key, in the order getKeys returns them; callers AND them together,
     * so every criterion must hold.
     */
    private <T> List<Bson> getQuery(DataTransport map) {

        List<Bson> filters = new ArrayList<>();

        for (String key : map.getKeys()) {
            DataCarrier<T> criteria = map.getDataCarrier(key);

            Bson query = null;

            // When both bounds are present, the range overload is used whatever the single value
            // holds.
            if (criteria.getMinValue() != null && criteria.getMaxValue() != null) {
                query = getQuery(key, criteria.getOperator(), criteria.getMinValue(), criteria.getMaxValue());
            } else {
                // The type of the carried value picks between the list overload and the
                // single-value overload.
                switch (ValueType.getValueType(criteria.getValue())) {

                    case LIST:
                        query = getQuery(key, criteria.getOperator(), map.getList(key));
                        break;
                    case VALUE:
                        query = getQuery(key, criteria.getOperator(), criteria.getValue());
                        break;
                    default:
                        break;
                }
            }

            filters.add(query);
        }

        return filters;
    }

    /**
     * Maps each single-value operator to its Filters counterpart.
     */
    private <T> Bson getQuery(String field, ComparisonOperator operator, T value) {

        switch (operator) {
            case EQUAL:
                return Filters.eq(field, value);
            case GREAT_EQL:
                return Filters.gte(field, value);
            case GREATER:
                return Filters.gt(field, value);
            case LESS_EQL:
                return Filters.lte(field, value);
            case LESSER:
                return Filters.lt(field, value);
            case LIST_MATCH:
                // The field must contain a dot: "items.code" becomes elemMatch on "items" with
                // code equal to value. Only the first two segments are used.
                return Filters.elemMatch(field.split("\\.")[0], Filters.eq(field.split("\\.")[1], value));
            case NOT_EQL:
                return Filters.ne(field, value);

            default:
                // List and range operators are not valid here; this exception reaches callers as
                // DataProcessingException.
                throw new UnsupportedOperationException("Comparison operator case not implemented.");
        }
    }

    private <T> Bson getQuery(String field, ComparisonOperator operator, List<T> value) {

        switch (operator) {
            case LIST_MATCH:
                // The subfield is compared with the whole list value, not with each element of it.
                return Filters.elemMatch(field.split("\\.")[0], Filters.eq(field.split("\\.")[1], value));
            case IN:
                // IN matches documents whose field equals any listed value; NOT_IN matches the
                // rest.
                return Filters.in(field, value);
            case NOT_IN:
                return Filters.nin(field, value);

            default:
                throw new UnsupportedOperationException("Comparison operator case not implemented.");
        }
    }

    private <T> Bson getQuery(String field, ComparisonOperator operator, T minValue, T maxValue) {

        switch (operator) {
            case BETWEEN:
                // Both bounds are inclusive: min 10 and max 20 match 10 through 20.
                return Filters.and(Filters.gte(field, minValue), Filters.lte(field, maxValue));
            case NOT_BETWEEN:
                // This is the exact complement of BETWEEN: with min 10 and max 20 it matches
                // values below 10 or above 20, so 10 and 20 themselves are excluded.
                return Filters.or(Filters.gt(field, maxValue), Filters.lt(field, minValue));

            default:
                throw new UnsupportedOperationException("Comparison operator case not implemented.");
        }
    }
}
