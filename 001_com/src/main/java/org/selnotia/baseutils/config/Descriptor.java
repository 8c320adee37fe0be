/*
 * Extends org.json's JSONObject with typed getters and with lookups of nested objects by a
 * separated path. getInnerDescriptor does the path walk. The other FromPath methods turn its
 * result into a DataMap, a Gson-bound object, a Descriptor, a string map or an object bound by
 * ClassLoadUtil. Conversions to plain classes go through one shared static Gson instance.
 */
package org.selnotia.baseutils.config;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.ArrayUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.selnotia.baseutils.dto.DataMap;
import org.selnotia.baseutils.dto.DataValue;
import org.selnotia.baseutils.util.ClassLoadUtil;
import org.selnotia.baseutils.util.InternalLogger;
import org.selnotia.baseutils.util.PathHelper;

/**
 * Describable here is the class's own type parameter, not the interface of that name, and no
 * method constrains it.
 */
public class Descriptor<Describable> extends JSONObject implements Serializable {
	private static final long serialVersionUID = 2344454721788564620L;
	private static Gson gson = new Gson();

	public Descriptor() {
		super();
	}

	public Descriptor(Map map) {
		super(map);
	}

	public Descriptor(Object bean) {
		super(bean);
	}

	/**
	 * Copies by printing jObject to JSON text and parsing that text again, so the new descriptor
	 * shares no nested objects with jObject.
	 */
	public Descriptor(JSONObject jObject) {
		super(jObject.toString());
	}

	public Descriptor(String source) throws JSONException {
		super(source);
	}

	public Descriptor(String baseName, Locale locale) throws JSONException {
		super(baseName, locale);
	}

	public Descriptor(Object object, String[] names) {
		super(object, names);
	}

	public Descriptor(JSONObject jo, String[] names) {
		super(jo, names);
	}

	public Descriptor(JSONTokener x) throws JSONException {
		super(x);
	}

	/**
	 * Unchecked cast: a wrong V fails only where the caller uses the value, and a missing key
	 * throws JSONException.
	 */
	public <V> V getValue(String key) {
		return (V) this.get(key);
	}

	/**
	 * Missing keys and JSON null give null; a value of another class throws ClassCastException.
	 */
	public <V> V getValue(String key, Class<V> valueClass) {
		return (!this.isNull(key)) ? valueClass.cast(this.get(key)) : null;
	}

	/**
	 * optString gives an empty string when the key is absent.
	 */
	public String getName() {
		return this.optString("name");
	}

	public String getVersionId() {
		return this.optString("versionId");
	}

	/**
	 * Throws JSONException when key is absent or does not hold an object.
	 */
	public <T> T getObject(String key, Class<T> objectClass) {
		JSONObject jsonObject = this.getJSONObject(key);
		return gson.fromJson(jsonObject.toString(), objectClass);
	}

	public JSONObject getInnerDescriptor(String key) {
		return getInnerDescriptor(key, true);
	}

	/**
	 * A direct key match wins. Otherwise a key containing a dot, colon, semicolon or hyphen is
	 * split into segments, which are walked from this object. With removeFirst the first segment
	 * is dropped, e.g. "app.db.pool" keeps only db and pool for the walk. A segment that does not
	 * exist is skipped and the walk keeps its current object, so a partly wrong path can return an
	 * enclosing object, or this descriptor itself, rather than null. A key with no separator and
	 * no direct match returns null.
	 */
	public JSONObject getInnerDescriptor(String key, boolean removeFirst) {
		JSONObject desc = this.optJSONObject(key);
		if (desc != null) {
			return desc;
		}

		try {
			Pattern pattern = Pattern.compile("[\\.:;-]");
			Matcher regx = pattern.matcher(key);
			if (regx.find()) {
				// case key is actually a path
				String sep = PathHelper.getSeparator(key, pattern);
				String[] keySet = pattern.split(key);
				if (removeFirst) {
					keySet = ArrayUtils.remove(keySet, 0);
				}
				JSONObject jObj = getInnerObject(this, null);
				PathHelper path = new PathHelper(keySet, sep);
				while (path.hasNext()) {
					String name = path.next();
					JSONObject innerObj = getInnerObject(jObj, name);
					if (innerObj != null && path.isTail()) {
						return innerObj;
					} else {
						// in the case the innerObj is null, do not update jobj because the
						// configuration does not have this inner object
						jObj = (innerObj != null) ? innerObj : jObj;
					}
				}

				return jObj;
			}
		} catch (Exception ex) {
			InternalLogger.log(this.getClass(), "ERROR retrieving the inner descriptor from path.", ex);
		}

		return desc;
	}

	// if key is null return obj itself (for starting inner object)
	private JSONObject getInnerObject(JSONObject obj, String key) {
		return (key != null) ? obj.optJSONObject(key) : obj;
	}

	public DataMap getFromPath(String path) {
		return getFromPath(path, true);
	}

	/**
	 * Each value is a DataValue built from the JSON value as a string. When no inner object
	 * exists, the error is logged and an empty map is returned.
	 */
	public DataMap getFromPath(String path, boolean removeFirst) {
		DataMap map = new DataMap();
		try {
			JSONObject json = getInnerDescriptor(path, removeFirst);
			Set<String> keys = (json != null) ? json.keySet() : null;
			for (String key : keys) {
				// optString turns nested objects and arrays into their JSON text, so each
				// DataValue holds a string.
				map.put(key, new DataValue(json.optString(key)));
			}
		} catch (Exception e) {
			InternalLogger.log(this.getClass(), "ERROR getting from path: ", e);
		}

		return map;
	}

	public <T> T getDescFromPath(String path, Class<T> descClass) {
		JSONObject json = getJSONFromPath(path);
		return (json != null) ? gson.fromJson(json.toString(), descClass) : null;
	}

	public JSONObject getJSONFromPath(String path) {
		return getInnerDescriptor(path);
	}

	public Descriptor<Describable> getDescriptorFromPath(String path) {
		return getDescriptorFromPath(path, true);
	}

	public Descriptor<Describable> getDescriptorFromPath(String path, boolean removePath) {
		JSONObject json = getInnerDescriptor(path, removePath);
		// Never returns null: a path that resolves to nothing gives an empty descriptor.
		return (json != null) ? new Descriptor<Describable>(json) : new Descriptor<Describable>();
	}

	/**
	 * Gson fills a LinkedHashMap chosen from the raw class, so key order follows the JSON text; a
	 * missing path gives an empty map.
	 */
	public Map<String, String> getMapFromPath(String path) {
		JSONObject json = getJSONFromPath(path);
		Map<String, String> map = new LinkedHashMap();
		return (json != null) ? gson.fromJson(json.toString(), map.getClass()) : map;
	}

	/**
	 * A ClassNotFoundException from binding is printed and null is returned.
	 */
	public <C> C getConfigFromPath(String path, Class<C> descClass) {
		C result = null;
		Map<String, String> map = this.getMapFromPath(path);
		try {
			if (map != null) {
				result = ClassLoadUtil.bindObject(map, descClass);
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return result;
	}
}
