/*
 * Mutable name, path and class-name holder whose constructors fill any subset and leave the rest
 * null; reset nulls all three so one instance can be reused.
 */
package org.selnotia.baseutils.dto;

/**
 * A named config element with an optional path and implementing class.
 */
public class Definition extends BaseDTO {

	private String name;
	private String path;
	private String className;

	public Definition() {
	}

	public Definition(String name) {
		this.name = name;
	}

	public Definition(String name, String className) {
		this.name = name;
		this.className = className;
	}

	public <C> Definition(String name, Class<C> componentClass) {
		this.name = name;
		// Stores the binary name, so a nested class gives a form such as a.b.Outer$Inner, which
		// Class.forName accepts; a null class throws NullPointerException.
		this.className = componentClass.getName();
	}

	public Definition(String name, String path, String className) {
		this.name = name;
		this.path = path;
		this.className = className;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public void reset() {
		this.name = null;
		this.path = null;
		this.className = null;
	}
}
