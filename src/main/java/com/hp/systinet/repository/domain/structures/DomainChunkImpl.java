package com.hp.systinet.repository.domain.structures;

import java.util.ArrayList;
import java.util.List;

public class DomainChunkImpl implements DomainChunk {
    List<DomainChunkItem> domainChunks;
    boolean atomic;

    /**
     * Starts empty; getItems stays non-null unless setDomainChunks is given null.
     */
    public DomainChunkImpl() {
        domainChunks = new ArrayList<DomainChunkItem>();
    }

    public boolean isAtomic() {
        return atomic;
    }

    public void setAtomic(boolean atomic) {
        this.atomic = atomic;
    }

    /**
     * Returns the held list, not a copy, so changes made by callers change this chunk.
     */
    public List<DomainChunkItem> getItems() {
        return domainChunks;
    }

    public void setDomainChunks(List<DomainChunkItem> domainChunks) {
        this.domainChunks = domainChunks;
    }

}
