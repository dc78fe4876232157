package com.hp.systinet.repository.sdm;

import com.hp.systinet.repository.structures.OptimisticLock;

/**
 * Stand-in for the hosting platform's ArtifactTool.
 */
public class ArtifactTool {

    /**
     * A lock on the uuid and revision of the given copy.
     */
    public OptimisticLock getOptimisticLock(ArtifactBase artifact) {
        return new OptimisticLock(artifact.get_uuid(), artifact.getRevision());
    }
}
