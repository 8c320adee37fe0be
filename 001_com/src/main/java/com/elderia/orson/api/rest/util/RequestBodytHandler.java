/*
 * Turns a Spark request body into bound objects, JSON trees or DataTransport parameter maps, and
 * reads multipart parts from a servlet request. A body counts as JSON only when its first
 * character is { or [. Anything else is parsed by formToJsonObject as a URL-encoded form, and that
 * tree is used in its place. Parse failures in the tree and parameter paths are logged and
 * replaced by an empty result, while binding errors in bodyToObject and bodyToList propagate.
 */
package com.elderia.orson.api.rest.util;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.elderia.orson.common.data.dto.DataTransport;
import com.elderia.orson.common.data.exception.ProcessingException;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.Part;

import org.apache.commons.io.IOUtils;
import org.selnotia.baseutils.dto.DynaMap;
import org.selnotia.baseutils.util.ClassLoadUtil;
import org.selnotia.baseutils.util.FormatUtils;
import org.selnotia.baseutils.util.InternalLogger;
import org.selnotia.baseutils.util.ObjectMapperFactory;

import spark.Request;

public class RequestBodytHandler {

	/**
	 * Anchored to the first character, so whitespace before { makes a body count as form data.
	 */
	private static final Pattern pattern = Pattern.compile("^[\\{\\[]");

	public static <T> T bodyToObject(Request request, Class<T> objectClass) throws Exception {
		String body = request.body();
		if (!isJson(body)) {
			body = formToJsonString(request);
		}
		return ClassLoadUtil.bindString(body, objectClass);
	}

	public static <T> List<T> bodyToList(Request request, Class<T> objectClass) throws Exception {
		String body = request.body();
		if (!isJson(body)) {
			body = formToJsonString(request);
		}
		return ClassLoadUtil.bindStringList(body, objectClass);
	}

	public static JsonNode bodyToJsonObject(Request request) {
		String body = request.body();
		try {
			// A body that FormatUtils.isValid rejects becomes "{}", which isJson accepts, so an
			// empty object is parsed.
			if (!FormatUtils.isValid(body)) {
				body = "{}";
			}
			// The form branch reads request.body() again rather than using the local copy.
			return !isJson(body) ? formToJsonObject(request)
					: ObjectMapperFactory.getObjectMapper().readTree(body);

		} catch (IOException e) {
			InternalLogger.log(RequestBodytHandler.class, "ERROR while parsing the request body to JsonNode ".concat(body), e);
			return ObjectMapperFactory.getObjectMapper().createObjectNode();
		}
	}

	public static DataTransport bodyToParams(Request request) {
		return bodyToParams(request, new DataTransport());
	}

	public static DataTransport bodyToParams(Request request, DataTransport params) {
		JsonNode body = bodyToJsonObject(request);
		try {
			// The tree is serialized and read back as a DynaMap, and each entry is put into
			// params, replacing any value under the same key. On failure, params comes back
			// unchanged.
			DynaMap map = ObjectMapperFactory.getObjectMapper().readValue(body.toString(), DynaMap.class);
			map.entrySet().forEach(entry -> params.putValue(entry.getKey(), entry.getValue()));
		} catch (IOException e) {
			InternalLogger.log(RequestBodytHandler.class,
					"ERROR while parsing the request body from JsonNode to ".concat(body.toString()), e);
		}
		return params;
	}

	public static String formToJsonString(Request request) {
		return formToJsonObject(request).toString();
	}

	/**
	 * Splits on "&" and then on the first "=". Values are URL-decoded after the split on commas.
	 * A value with a comma becomes an array: "ids=1,2" gives {"ids":["1","2"]}. A repeated key
	 * keeps its last value, and an empty body yields one entry with an empty key.
	 */
	public static JsonNode formToJsonObject(Request request) {
		ObjectMapper mapper = ObjectMapperFactory.getObjectMapper();
		String body = request.body();
		String[] pairs = body.split("&");
		ObjectNode json = mapper.createObjectNode();
		for (String pair : pairs) {
			String[] parts = pair.split("=", 2);
			String key = parts[0];
			// a field without value ("name=" or "name") yields an empty value
			String value = parts.length > 1 ? parts[1] : "";
			// Splitting on commas happens before decoding, so an encoded comma stays inside one
			// value: "a=x%2Cy" gives {"a":"x,y"}. split drops trailing empty pieces, so "a=1,"
			// gives ["1"]. Keys are not decoded.
			if (value.contains(",")) {
				String values[] = value.split(",");
				ArrayNode arrayNode = mapper.createArrayNode();
				for (String val : values) {
					arrayNode.add(URLDecoder.decode(val, StandardCharsets.UTF_8));
				}
				json.put(parts[0], arrayNode);
			} else {
				json.put(parts[0], URLDecoder.decode(value, StandardCharsets.UTF_8));
			}
		}
		return json;
	}

	public static Boolean isJson(String body) {
		Matcher matcher = pattern.matcher(body);
		// lookingAt checks only the start; the rest of the body does not need to match.
		return matcher.lookingAt();
	}

	public static DataTransport extractParams(HttpServletRequest request) throws IOException, ServletException {
		DataTransport params = new DataTransport();
		// A part that cannot be read is logged and skipped, and the other parts are still read.
		// getParts throws ServletException when the request is not multipart.
		request.getParts().stream().forEach(part -> {
			try (InputStream in = part.getInputStream()) {
				params.putValue(part.getName(),
						IOUtils.toString(in, StandardCharsets.UTF_8));
			} catch (IOException ex) {
				InternalLogger.log(RequestBodytHandler.class,
						"Could not extract request parameter '" + part.getName() + "'", ex);
			}
		});
		return params;
	}

	public static void extractParams(DataTransport params, HttpServletRequest request) {
		// Only keys already in params are filled, from the parts with the same name; keys without
		// a part keep their values.
		if (params != null && !params.isEmpty() && request != null) {
			params.keySet().stream().forEach(key -> {
				try {
					Part part = request.getPart(key);
					if (part != null) {
						try (InputStream in = part.getInputStream()) {
							params.putValue(key,
									IOUtils.toString(in, StandardCharsets.UTF_8));
						}
					}
				} catch (Exception e) {
					InternalLogger.log(RequestBodytHandler.class,
							"ERROR while processing Multipart form: ".concat(key), e);
				}
			});
		}
	}

	public static Part extractFilePart(HttpServletRequest request, String key) throws Exception {
		if (request != null && FormatUtils.isValid(key)) {
			// getPart returns null when no part has this name.
			return request.getPart(key);
		} else {
			throw new ProcessingException("GEN_EX", "ERROR parameters missing / no file provided");
		}
	}
}
