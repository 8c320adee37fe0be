package org.selnotia.baseutils.enums;

import org.selnotia.baseutils.config.mapper.CallableMapper;
import org.selnotia.baseutils.config.mapper.BaseMapper;
import org.selnotia.baseutils.config.mapper.JarMapper;
import org.selnotia.baseutils.config.mapper.PackageMapper;
import org.selnotia.baseutils.config.mapper.PathMapper;
import org.selnotia.baseutils.config.mapper.StoreMapper;
import org.selnotia.baseutils.config.matcher.JarMatcher;
import org.selnotia.baseutils.config.matcher.Matcher;
import org.selnotia.baseutils.config.matcher.PackageMatcher;
import org.selnotia.baseutils.config.matcher.PathMatcher;
import org.selnotia.baseutils.config.matcher.StoreMatcher;

/**
 * The kinds of config source, each with the matcher that recognises it and the mapper that scans
 * it. Constants are tried in declaration order, so an existing directory is a PATH first.
 */
public enum SourceType {
	PATH(PathMatcher.class, PathMapper.class),
	JAR(JarMatcher.class, JarMapper.class),
	PACKAGE(PackageMatcher.class, PackageMapper.class),
	STORE(StoreMatcher.class, StoreMapper.class);

	private final Class<? extends Matcher> matcherClass;
	private final Class<? extends BaseMapper> mapperClass;
	private String registryKey = "local";

	private SourceType(Class<? extends Matcher> matcherClass, Class<? extends BaseMapper> mapperClass) {
		this.matcherClass = matcherClass;
		this.mapperClass = mapperClass;
	}

	/**
	 * The first constant whose matcher accepts the source, or null when none does.
	 */
	public static SourceType getSourceType(String source) {
		for (SourceType type : values()) {
			try {
				if (type.matcherClass.getDeclaredConstructor().newInstance().match(source)) {
					return type;
				}
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}
		return null;
	}

	public CallableMapper getMapper(String path)
			throws ClassNotFoundException, IllegalAccessException, InstantiationException {
		BaseMapper mapper;
		try {
			mapper = mapperClass.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new InstantiationException(e.getMessage());
		}
		mapper.setPath(path);
		return mapper;
	}

	public String getRegistryKey() {
		return registryKey;
	}

	public void setRegistryKey(String registryKey) {
		this.registryKey = registryKey;
	}
}
