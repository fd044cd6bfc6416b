/*
 * Holds an empty listener list and the FeatureConfig that created it. The byte-taking constructor
 * only delegates to the private one.
 */
package com.opera.max.core;

import java.util.ArrayList;
import java.util.List;

final class ConfigHolder {
    private final List<Object> listeners;
    final FeatureConfig owner;

    private ConfigHolder(final FeatureConfig owner) {
        this.listeners = new ArrayList<Object>();
        this.owner = owner;
    }

    ConfigHolder(final FeatureConfig featureConfig, final byte b) {
        this(featureConfig);
    }
}
