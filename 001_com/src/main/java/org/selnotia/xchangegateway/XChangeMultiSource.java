/*
 * Source whose messages are collections of T; it combines a collection Watcher with
 * XChangeComponent.
 */
package org.selnotia.xchangegateway;

import java.util.Collection;

public interface XChangeMultiSource<T> extends XChangeSource<Collection<T>> {

}
