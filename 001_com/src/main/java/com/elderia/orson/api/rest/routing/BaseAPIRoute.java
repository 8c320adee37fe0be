/*
 * Base for API routes that read a JSON "context" object from the request. The context is used to
 * authenticate the caller, resolve project, coverage and work set references, and fill parent
 * links and query parameters for the route's entity. ensureContext parses the context once and
 * caches it as a request attribute, so later helper calls on the same request reuse it; it also
 * creates a missing filter rule set for the coverage. Validator, binder and permissions checker
 * are injected through setters, and subclasses call the helpers from their own handle method.
 */
package com.elderia.orson.api.rest.routing;

import com.elderia.orson.api.rest.binder.APIEntityRequestBinder;
import com.elderia.orson.api.rest.config.RouteConfig;
import com.elderia.orson.api.rest.permission.APIPermissionsChecker;
import com.elderia.orson.api.rest.security.UserAuthenticator;
import com.elderia.orson.api.rest.validator.APIEntityValidator;
import com.elderia.orson.common.data.dto.DataTransport;
import com.elderia.orson.common.data.dto.EntityReference;
import com.elderia.orson.common.data.dto.Reference;
import com.elderia.orson.common.data.dto.api.APIContext;
import com.elderia.orson.common.data.entities.AssignmentRule;
import com.elderia.orson.common.data.entities.AttributeAssignmentRules;
import com.elderia.orson.common.data.entities.DataGeneration;
import com.elderia.orson.common.data.entities.DeterminingDataSet;
import com.elderia.orson.common.data.entities.Entity;
import com.elderia.orson.common.data.entities.FilterRuleSet;
import com.elderia.orson.common.data.entities.Project;
import com.elderia.orson.common.data.entities.StepTarget;
import com.elderia.orson.common.data.entities.User;
import com.elderia.orson.common.data.enums.ComparisonOperator;
import com.elderia.orson.common.data.exception.ObjectNotFoundException;
import com.elderia.orson.common.data.model.EntityList;
import com.elderia.orson.common.data.model.IdList;
import com.elderia.orson.common.transport.dispatching.TaskDelegate;
import com.elderia.orson.common.transport.handler.OperationFacade;
import com.elderia.orson.common.transport.task.CreateTask;
import com.elderia.orson.common.transport.task.RetrieveCriteriaTask;
import com.elderia.orson.common.transport.task.RetrieveIdTask;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.Part;

import org.apache.commons.io.IOUtils;
import org.json.JSONObject;
import org.selnotia.baseutils.dto.BeanMap;
import org.selnotia.baseutils.util.ClassLoadUtil;
import org.selnotia.baseutils.util.FormatUtils;
import org.pac4j.core.exception.CredentialsException;

import spark.Request;
import spark.Response;

public class BaseAPIRoute<E extends Entity> extends MainRouting<E> implements RouteBase<E> {

    /**
     * Serves both as the request attribute key for the cached context and as the JSON property, or
     * multipart part name, that the context is read from.
     */
    private static final String CONTEXT         = "context";
    /**
     * Attribute key under which validateCredentials stores the authenticated User for
     * validateAdminPrivilege.
     */
    private static final String USER            = "user";
    private static final String ADMIN           = "ADMIN";

    /**
     * Optional: validate skips validation when it is null. The binder and checker are used without
     * a null check, so routes calling bindEntity or checkPermissions need them set.
     */
    protected APIEntityValidator<E> entityValidator;
    protected APIEntityRequestBinder<E> entityRequestBinder;
    protected APIPermissionsChecker<E> permissionsChecker;

    public BaseAPIRoute() {
    }

    public BaseAPIRoute(RouteConfig config) {
        super(config);
    }

    /**
     * User and password come from the context; the authenticated User is stored on the request,
     * and a CredentialsException becomes a RuntimeException carrying its message.
     */
    protected void validateCredentials(Request request) {
        try {
            APIContext ctx = ensureContext(request);
            String user = ctx.getUser();
            String password = ctx.getPassword();

            UserAuthenticator authenticator = new UserAuthenticator();

            User usr = authenticator.validateCredentials(user, password);
            request.attribute(USER, usr);
        } catch (CredentialsException ex) {
            throw new RuntimeException("Failed to validate credentials: " + ex.getMessage());
        }
    }

    /**
     * Needs validateCredentials to have run on the same request, since the User is read from the
     * attribute set there; the role must equal "ADMIN" exactly.
     */
    protected void validateAdminPrivilege(Request request) {
        User user = request.attribute(USER);
        if (! ADMIN.equals(user.getRole())) {
            throw new RuntimeException("Administrator privilege required.");
        }
    }

    protected void checkPermissions(E entity, Request request) {
        APIContext context = ensureContext(request);
        permissionsChecker.checkPermissions(context, entity);
    }

    /**
     * Any binder failure has its stack trace printed and is rethrown as a RuntimeException with
     * the original message.
     */
    protected E bindEntity(Request request) {
        try {
            return entityRequestBinder.bind(request, getEntityClass());
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new RuntimeException("Error while extracting entity: " + ex.getMessage());
        }
    }

    /**
     * Top entities are left untouched; for others an existing valid parent is kept, or one is
     * supplied from the context.
     */
    protected void enforceParent(Request request, E entity) {
        if (! entity.isTopEntity()) {
            APIContext ctx = ensureContext(request);
            EntityReference<?> parent = getParentEntityReference(entity, ctx);
            entity.setParent(parent);
        }
    }

    /**
     * An entity without a valid ID counts as new and gets created-by and created-date; one with an
     * ID gets last-updated-by and last-updated-date, both from the context user and the current
     * time.
     */
    protected void enforceHistoryColumns(Request request, E entity) {

        APIContext ctx = ensureContext(request);

        if (! FormatUtils.isValid(entity.getId())) {
            entity.setCreatedBy(ctx.getUser());
            entity.setCreatedDate(new Date());
        } else {
            entity.setLastUpdatedBy(ctx.getUser());
            entity.setLastUpdatedDate(new Date());
        }
    }

    protected void validate(E entity, Request request) {
        if (entityValidator != null) {
            entityValidator.validate(entity, ensureContext(request));
        }
    }

    /**
     * Builds the APIContext on the first call and returns the cached one after that. Multipart
     * requests read the context JSON from the part named "context" as UTF-8, other requests from
     * the whole body. Either way the JSON must hold a "context" object, and any failure becomes a
     * RuntimeException.
     */
    public static APIContext ensureContext(Request request) {

        try {
            if (request.attribute(CONTEXT) == null) {
                String contentType = request.contentType();
                String contextBody = "";

                // Matches by case-insensitive containment, so a content type with a boundary
                // parameter still counts as multipart.
                if (FormatUtils.isValid(contentType) && contentType.toLowerCase().contains("multipart/form-data")) {
                    HttpServletRequest rq = request.raw();
                    Part context = rq.getPart(CONTEXT);
                    try (InputStream in = context.getInputStream()) {
                        contextBody = IOUtils.toString(in, StandardCharsets.UTF_8);
                    }
                } else {
                    contextBody = request.body();
                }

                JSONObject rq = new JSONObject(contextBody);
                JSONObject context = rq.getJSONObject(CONTEXT);

                APIContext ctx =  ClassLoadUtil.bindString(context.toString(), APIContext.class);

                // The project is resolved first because the coverage and work set lookups use its
                // reference as their parent.
                if (ctx.getProject() != null) {
                    ctx.setProjectReference(getEntityReference(ctx.getProject(), Project.class, true, null));
                }

                if (ctx.getCoverage() != null) {
                    // The coverage must exist, so a missing one throws here.
                    EntityReference<DeterminingDataSet> coverage = getEntityReference(ctx.getCoverage(), DeterminingDataSet.class, true, ctx.getProjectReference());
                    ctx.setCoverageSetReference(coverage);

                    // The filter rule set is looked up with the coverage's name and version under
                    // the coverage, without throwing, so a missing one can be created below.
                    EntityReference<FilterRuleSet> frsRef = getEntityReference(ctx.getCoverage(), FilterRuleSet.class, false, coverage);

                    // create the filter rule set for the coverage when none exists yet
                    if (! FormatUtils.isValid(frsRef.getName())) {
                        // The new filter rule set takes the coverage's name and is parented to the
                        // coverage.
                        FilterRuleSet frs = new FilterRuleSet(coverage.getName(), coverage);
                        frs.setCreatedBy(ctx.getUser());
                        frs.setCreatedDate(new Date());

                        // Carries the same currentUser and ip parameters that getParameters adds.
                        DataTransport params = new DataTransport();
                        params.add("currentUser", ctx.getUser(), ComparisonOperator.NOT_EQL);
                        params.add("ip", request.ip(), ComparisonOperator.NOT_EQL);

                        TaskDelegate<FilterRuleSet, CreateTask<FilterRuleSet>> delegate = OperationFacade.getInstance().create(EntityList.put(frs), params, FilterRuleSet.class);
                        delegate.dispatch();
                        FilterRuleSet entity = delegate.getResult().getOutput().single();

                        // Creation must return a valid entity, or the whole context extraction
                        // fails.
                        if (! FormatUtils.isValid(entity)) {
                            throw new RuntimeException("Failed to create FilterRuleSet for business rules.");
                        }

                        // The created entity, not frs, is referenced, so the reference reflects
                        // what the create task returned.
                        ctx.setFilterRuleSetReference(new EntityReference<>(entity));

                    } else {
                        ctx.setFilterRuleSetReference(frsRef);
                    }

                }

                // Two-level lookup: first the step targets under the work set, then the attribute
                // assignment rules under any of those steps. Example: work set W with steps S1 and
                // S2 yields the rules whose parent is S1 or S2.
                if (ctx.getWorkSet() != null) {
                    ctx.setWorkSetReference(getEntityReference(ctx.getWorkSet(), DataGeneration.class, true, ctx.getProjectReference()));

                    List<String> stepIds =
                            getEntityReferencesByParent(IdList.put(ctx.getWorkSetReference().getId()), StepTarget.class)
                            .stream().map(Reference::getId).collect(Collectors.toList());

                    ctx.setAttributeAssignmentRules(
                            getEntityReferencesByParent(IdList.put(stepIds), AttributeAssignmentRules.class)
                    );
                }

                // Gives the context a loader that fetches entities by class and ID list through
                // retrieve-by-ID tasks.
                ctx.setRetrieveEntityFunc(BaseAPIRoute::getEntityById);

                // put context on request
                request.attribute(CONTEXT, ctx);

                // return context
                return ctx;
            }

            // return context found on request
            return request.attribute(CONTEXT);
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new RuntimeException("Error while extracting context: " + ex.getMessage());
        }
    }

    @Override
    public Object handle(Request request, Response response) throws Exception {
        // Base handle only throws; concrete routes override it.
        throw new RuntimeException("Not implemented");
    }

    @Override
    public void setRootEntityClass(Class entityClass) {
        setEntityClass(entityClass);
    }

    @Override
    public void setAPIEntityValidator(APIEntityValidator validator) {
        this.entityValidator = validator;
    }

    @Override
    public void setAPIEntityRequestBinder(APIEntityRequestBinder entityRequestBinder) {
        this.entityRequestBinder = entityRequestBinder;
    }

    @Override
    public void setAPIPermissionsChecker(APIPermissionsChecker checker) {
        this.permissionsChecker = checker;
    }

    /**
     * Adds currentUser, ip and isApiCall with NOT_EQL to the base parameters, then a parent
     * filter. For assignment rules it is parent.id IN the IDs of the context's attribute
     * assignment rules. For other types it is parent.id equal to the parent resolved from the
     * context, when a valid one resolves. A fresh instance of the route's class is made only to
     * pick the case.
     */
    @Override
    public DataTransport getParameters(Request request) {
        APIContext ctx = BaseAPIRoute.ensureContext(request);

        DataTransport params = super.getParameters(request);
        params.add("currentUser", ctx.getUser(), ComparisonOperator.NOT_EQL);
        params.add("ip", request.ip(), ComparisonOperator.NOT_EQL);
        params.add("isApiCall", Boolean.TRUE, ComparisonOperator.NOT_EQL);

        try {
            E entity = ClassLoadUtil.getObject(getEntityClass());
            if (entity instanceof AssignmentRule) {
                params.add("parent.id",
                        ctx.getAttributeAssignmentRules().stream().map(Reference::getId).collect(Collectors.toList()),
                        ComparisonOperator.IN);

            } else {
                EntityReference<?> parent = getParentEntityReference(entity, ctx);
                if (FormatUtils.isValid(parent)) {
                    params.add("parent.id", parent.getId());
                }
            }

            return params;
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * A valid existing parent, or any parent of a top entity, is returned as is. Otherwise the
     * parent class picks the context reference: Project to project, DeterminingDataSet to
     * coverage, DataGeneration to work set, FilterRuleSet to filter rule set. Any other parent
     * class throws.
     */
    private <E extends Entity> EntityReference<?> getParentEntityReference(E entity, APIContext ctx) {
        EntityReference<?> parent = entity.getParent();
        if (! FormatUtils.isValid(parent) && ! entity.isTopEntity()) {
            Class<Entity> parentClass = entity.getParentChild().getParentClass();

            if (parentClass.equals(Project.class)) {
                parent = ctx.getProjectReference();
            } else if (parentClass.equals(DeterminingDataSet.class)) {
                parent = ctx.getCoverageSetReference();
            } else if (parentClass.equals(DataGeneration.class)) {
                parent = ctx.getWorkSetReference();
            } else if (parentClass.equals(FilterRuleSet.class)) {
                parent = ctx.getFilterRuleSetReference();
            } else {
                throw new RuntimeException("Cannot find parent entity of class " + parentClass.getSimpleName());
            }
        }
        return parent;
    }

    /**
     * Name and version must both be non-empty, otherwise this always throws. For example,
     * {"name":"Sales","version":"2"} queries name=Sales and version=2, under the parent when one is
     * given. If nothing matches, it throws only when throwIfNotFound is set; otherwise it returns
     * an empty reference.
     */
    private static <T extends Entity> EntityReference<T> getEntityReference(BeanMap<String> params, Class<T> cls, boolean throwIfNotFound, EntityReference<?> parent) throws ObjectNotFoundException {
        String name = params.getOrDefault("name", "");
        String version = params.getOrDefault("version", "");

        if (FormatUtils.isValid(name) && FormatUtils.isValid(version)) {
            DataTransport criteria = DataTransport.init("name", name).add("version", version);
            // With a parent, only entities under that parent match.
            if (parent != null) { criteria.add("parent.id", parent.getId()); }
            TaskDelegate<T, RetrieveCriteriaTask<T>> delegate = OperationFacade.getInstance().retrieveCriteria(criteria, cls);
            delegate.dispatch();

            T entity = delegate.getResult().getOutput().single();
            if (! FormatUtils.isValid(entity) && throwIfNotFound) { throw new RuntimeException(cls.getSimpleName() + " " + name + "_" + version + " not found."); }

            if (FormatUtils.isValid(entity)) {
                return new EntityReference<>(entity);
            } else {
                return new EntityReference<>();
            }
        }

        throw new RuntimeException("Unable to retrieve " + cls.getSimpleName() + ". Ensure name and version present in JSON.");
    }

    /**
     * Serves as the context's entity loader; an ObjectNotFoundException from building the task is
     * wrapped in a RuntimeException, and the task's entities are returned as retrieved.
     */
    private static <T extends Entity> EntityList<T> getEntityById(Class<T> cls, IdList params) {
        TaskDelegate<T, RetrieveIdTask<T>> delegate = null;

        try {
            delegate = OperationFacade.getInstance().retrieveId(params, cls);
        } catch (ObjectNotFoundException e) {
            throw new RuntimeException(e);
        }

        return delegate.dispatch().getResult().getOutput().getEntities();
    }

    /**
     * Finds each entity of cls whose parent.id is in ids and turns each into an EntityReference,
     * in result order.
     */
    private static<P extends Entity, T extends Entity> List<EntityReference<T>> getEntityReferencesByParent(IdList ids, Class<T> cls) throws ObjectNotFoundException {
        TaskDelegate<T, RetrieveCriteriaTask<T>> childDelegate = OperationFacade.getInstance().retrieveCriteria(
                DataTransport.init("parent.id", ids, ComparisonOperator.IN),
                cls);

        childDelegate.dispatch();
        EntityList<T> result = childDelegate.getResult().getOutput().getEntities();
        return result.stream().map(EntityReference::new).collect(Collectors.toList());
    }

}
