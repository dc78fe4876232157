package com.hp.systinet.repository.domain.structures;

/**
 * Why an artifact was added to a chunk.
 */
public enum DomainMigrationReason {
    INPUT,
    PROJECT_CONSISTENCY,
    GOVERNANCE_TREE,
    TRAVERSAL_RULE
}
