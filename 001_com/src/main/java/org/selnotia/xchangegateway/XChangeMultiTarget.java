/*
 * Target whose messages are collections of T; it combines a collection Watcher with
 * XChangeComponent.
 */
package org.selnotia.xchangegateway;

import java.util.Collection;

public interface XChangeMultiTarget<T> extends XChangeTarget<Collection<T>>{

}
