/*
 * Enum that ties each kind to its literal placeholder token, "{app}" or "{saved}".
 */
package com.opera.max.ui.v5;

enum PlaceholderKind {
    App("{app}"),
    Saved("{saved}");

    final String placeholder;

    PlaceholderKind(String placeholder) {
        this.placeholder = placeholder;
    }
}
