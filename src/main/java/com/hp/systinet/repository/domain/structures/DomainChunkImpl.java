/*
 * Holds a list of chunk items and an atomic flag; getItems hands back the stored list itself, so
 * callers who change it change this chunk.
 */
package com.hp.systinet.repository.domain.structures;

import java.util.ArrayList;
import java.util.List;

public class DomainChunkImpl implements DomainChunk {
    List<DomainChunkItem> items;
    boolean atomic;

    public DomainChunkImpl() {
        items = new ArrayList<DomainChunkItem>();
    }

    public boolean isAtomic() {
        return atomic;
    }

    public void setAtomic(boolean atomic) {
        this.atomic = atomic;
    }

    public List<DomainChunkItem> getItems() {
        return items;
    }

    /**
     * Stores the given list by reference, so later edits to it show through getItems.
     */
    public void setDomainChunks(List<DomainChunkItem> items) {
        this.items = items;
    }

}
