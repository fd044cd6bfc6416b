/*
 * Supplies the WebAppGroup that a WebAppEntry joins whenever the entry gets a non-null domain.
 */
package com.opera.max.core.web;

public abstract class GroupFactory {
    protected abstract WebAppGroup createGroup(WebAppEntry entry);
}
