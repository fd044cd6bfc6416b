/*
 * Holds one AppRecord in a final public field.
 */
package com.opera.max.core.web;

public final class ItemHolder
{
    public final AppRecord item;

    public ItemHolder(AppRecord item) {
        this.item = item;
    }
}
