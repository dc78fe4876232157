package com.hp.systinet.repository.sdm;

import java.util.Set;

/**
 * Stand-in for the hosting platform's artifact descriptor: the properties an artifact's type
 * defines.
 */
public class ArtifactDescriptor {
    private final Set<String> propertyNames;

    public ArtifactDescriptor(Set<String> propertyNames) {
        this.propertyNames = propertyNames;
    }

    public boolean isPropertyDefined(String name) {
        return propertyNames.contains(name);
    }
}
