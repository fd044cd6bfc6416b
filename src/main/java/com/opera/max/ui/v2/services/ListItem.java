/*
 * Base for JSON list entries; group names the section the list adapter groups items under.
 */
package com.opera.max.ui.v2.services;

import com.opera.max.core.util.JsonParsable;

public abstract class ListItem implements JsonParsable {
    public String group;
}
