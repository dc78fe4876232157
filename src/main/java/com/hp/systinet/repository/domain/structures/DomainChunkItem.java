package com.hp.systinet.repository.domain.structures;

import com.hp.systinet.repository.sdm.properties.Uuid;

/**
 * One artifact of a chunk, with the item that found it and why.
 */
public interface DomainChunkItem {

    Uuid getUuid();

    Uuid getParentUuid();

    DomainMigrationReason getReason();
}
