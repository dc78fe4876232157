package com.hp.systinet.platform.lifecycle;

import com.hp.systinet.repository.sdm.properties.Uuid;

/**
 * Stand-in for the hosting platform's GovernanceRecord: the artifact's governance parent, null at
 * a tree's root.
 */
public class GovernanceRecord {
    private final Uuid parentArtifactUuid;

    public GovernanceRecord(Uuid parentArtifactUuid) {
        this.parentArtifactUuid = parentArtifactUuid;
    }

    public Uuid getParentArtifactUuid() {
        return parentArtifactUuid;
    }
}
