package com.hp.systinet.repository.structures;

import com.hp.systinet.repository.sdm.properties.Uuid;

/**
 * Stand-in for the hosting platform's OptimisticLock: the revision an artifact was read at.
 */
public class OptimisticLock {
    private final Uuid uuid;
    private final long revision;

    public OptimisticLock(Uuid uuid, long revision) {
        this.uuid = uuid;
        this.revision = revision;
    }

    public long getRevision() {
        return revision;
    }
}
