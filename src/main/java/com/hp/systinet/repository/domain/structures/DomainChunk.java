package com.hp.systinet.repository.domain.structures;

import java.util.List;

/**
 * Artifacts moved together; an atomic chunk is moved item by item in one transaction.
 */
public interface DomainChunk {

    boolean isAtomic();

    List<DomainChunkItem> getItems();
}
