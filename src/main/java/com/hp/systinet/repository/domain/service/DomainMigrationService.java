/*
 * Declares the two steps of a migration: prepareChunks groups artifacts, found by source domain or
 * given by uuid, optionally with traversal rule names and a chunk length, and moveChunk sends one
 * chunk to a target domain, optionally setting its owner.
 */
package com.hp.systinet.repository.domain.service;

import com.hp.systinet.repository.domain.structures.DomainChunk;
import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.repository.structures.ResultStatus;

import java.util.List;

/**
 * Moves artifacts between domains in chunks of artifacts that must move together.
 */
public interface DomainMigrationService {

    ResultStatus moveChunk(DomainChunk domainChunk, String targetDomain);

    ResultStatus moveChunk(DomainChunk domainChunk, String targetDomain, String owner);

    List<DomainChunk> prepareChunks(String sourceDomain);

    List<DomainChunk> prepareChunks(List<Uuid> artifactUuids);

    List<DomainChunk> prepareChunks(List<Uuid> artifactUuids, List<String> ruleNames, Integer chunkLength);
}
