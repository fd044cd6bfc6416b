/*
 * The usage labels, each tied to its placeholder template.
 */
package com.opera.max.ui.v5;

public enum UsageLabel {
    Used("{used}"),
    Saved("{saved}");

    final String template;

    UsageLabel(String template) {
        this.template = template;
    }
}
