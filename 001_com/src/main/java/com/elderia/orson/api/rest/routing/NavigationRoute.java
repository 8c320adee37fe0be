/*
 * Serves named page views: the :view path parameter is checked against access rules, looked up in
 * the view map loaded from the "views" configuration, and rendered through FreeMarker with a small
 * model. The constructor runs init, and handle relies on it because it reads both the view map and
 * the renderer. A denied request is sent back to the referring local page, and an unknown view
 * gets a 404.
 */
package com.elderia.orson.api.rest.routing;

import com.elderia.orson.api.rest.config.ViewDefinition;
import com.elderia.orson.api.rest.config.ViewMap;
import com.elderia.orson.api.rest.security.SecurityManager;

import freemarker.template.Configuration;
import freemarker.template.Version;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.selnotia.baseutils.config.ConfigurationManager;
import org.selnotia.baseutils.util.FormatUtils;

import spark.ModelAndView;
import spark.Request;
import spark.Response;
import spark.TemplateEngine;
import spark.template.freemarker.FreeMarkerEngine;

public class NavigationRoute extends BaseRoute<String> implements RouteBase<String> {

  /**
   * PROJECT and USER are compared with the view name, while LDAPMANAGEMENT and PROJECT_ACCESS are
   * matched as substrings of the request path.
   */
  private static final String PROJECT = "projects";
  private static final String USER = "usermanagement";
  private static final String LDAPMANAGEMENT = "ldapmanagement";

  private static final String PROJECT_ACCESS = "projectaccess";

  private ViewMap viewMap;
  private TemplateEngine renderer;

  public NavigationRoute(){
    init();
  }

  public void init(){
    Configuration rendering = null;
    try {
      viewMap = ConfigurationManager.getInstance().getConfig("views",ViewMap.class);
      rendering = new Configuration(new Version(2, 3, 23));
      // Templates load from the viewsPath directory only when that directory exists; otherwise the
      // configuration keeps FreeMarker's default loading.
      File renderingPath = FileUtils.getFile(ConfigurationManager.getInstance().getMainConfig().getProperty("viewsPath"));
      if(renderingPath != null && renderingPath.exists()) {
        rendering.setDirectoryForTemplateLoading(renderingPath);
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
    renderer = new FreeMarkerEngine(rendering);
  }

  @Override
  public String handle(Request request, Response response) throws Exception {

    String view = request.params(":view");
    // Access is checked before the view lookup, so a denied request is redirected even when the
    // view name is unknown.
    if(!canProceed(request, view)){
      response.redirect(localRedirectTarget(request.headers("Referer")));
      return "";
    }
    ViewDefinition viewDef = viewMap.getViews().get(view);
    if(viewDef == null) {
      response.status(404);
      return "";
    }

    Map<String, Object> model = new HashMap<>();
    model.put("title", viewDef.getTitle());
    model.put("viewPath", viewDef.getPath());
    // For a request whose :view is "details" and whose :id is "42", params() holds two entries and
    // the model gains id "42".
    if(request.params().size() > 1 && request.params(":id") != null) {
      model.put("id", request.params(":id"));
    }

    return renderer.render(new ModelAndView(model, viewDef.getTemplate()));
  }

  private static String localRedirectTarget(String referer) {
    if (referer == null) {
      return "/";
    }
    try {
      URI uri = new URI(referer);
      String path = uri.getRawPath();
      if (path == null || !path.startsWith("/") || path.startsWith("//")) {
        return "/";
      }
      String query = uri.getRawQuery();
      return (query != null) ? path + "?" + query : path;
    } catch (URISyntaxException e) {
      return "/";
    }
  }

  private Boolean canProceed(Request request, String view) throws Exception {
    String path = request.pathInfo();
    boolean isSAMLClient = "SAML2Client".equals(SecurityManager.getInstance().getCallback().getDefaultClient());
    // When SAML2Client is the callback's default client, public paths are refused and the
    // remaining rules are not tried.
    if(path.contains("/public/") && isSAMLClient) {
      return false;
    } else {
      return path.contains("/public/") || view.equals("home") || view.equals(PROJECT) || view.equals(USER) || FormatUtils.isValid(getTopId(request)) || path.contains(LDAPMANAGEMENT) || path.contains(PROJECT_ACCESS);
    }
  }
}
