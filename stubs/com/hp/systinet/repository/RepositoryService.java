package com.hp.systinet.repository;

import com.hp.systinet.repository.command.FindCommand;
import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.repository.structures.ArtifactPartSelector;
import com.hp.systinet.repository.structures.OptimisticLock;
import com.hp.systinet.repository.structures.ResultStatus;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the hosting platform's RepositoryService: an in-memory store that hands out
 * copies, so that a copy read before a move keeps its old revision.
 */
public class RepositoryService {
    private final Map<Uuid, ArtifactBase> artifacts = new LinkedHashMap<Uuid, ArtifactBase>();
    private final RepositoryCallContext repositoryCallContext = new RepositoryCallContext();

    public void storeArtifact(ArtifactBase artifact) {
        artifacts.put(artifact.get_uuid(), artifact.copy());
    }

    /**
     * A copy of the artifact, or null where none is stored under the uuid.
     */
    public ArtifactBase getArtifact(Uuid uuid, ArtifactPartSelector selector) {
        ArtifactBase artifact = artifacts.get(uuid);
        return artifact != null ? artifact.copy() : null;
    }

    /**
     * Copies of the stored artifacts among the uuids; unknown uuids are left out.
     */
    public List<ArtifactBase> getArtifacts(List<Uuid> uuids, ArtifactPartSelector selector) {
        List<ArtifactBase> found = new ArrayList<ArtifactBase>();
        for (Uuid uuid : uuids) {
            ArtifactBase artifact = getArtifact(uuid, selector);
            if (artifact != null) {
                found.add(artifact);
            }
        }
        return found;
    }

    /**
     * Copies of the artifacts in the command's domain; the sdm name artifactBase matches every type.
     */
    public List<ArtifactBase> findArtifacts(FindCommand findCommand) {
        List<ArtifactBase> found = new ArrayList<ArtifactBase>();
        for (ArtifactBase artifact : artifacts.values()) {
            if (artifact.getDomain().equals(findCommand.getDomainId())
                    && (findCommand.getSdmName().equals("artifactBase") || findCommand.getSdmName().equals(artifact.get_artifactSdmName()))) {
                found.add(artifact.copy());
            }
        }
        return found;
    }

    /**
     * Refuses a lock whose revision is not the stored one; else sets the domain, the owner where
     * one is given, and raises the revision.
     */
    public void moveToDomain(Uuid uuid, OptimisticLock lock, String domain, String owner) {
        ArtifactBase artifact = artifacts.get(uuid);
        if (artifact == null || artifact.getRevision() != lock.getRevision()) {
            throw new IllegalStateException("Optimistic lock refused for artifact " + uuid);
        }
        artifact.setDomain(domain);
        if (owner != null) {
            artifact.setOwner(owner);
        }
        artifact.setRevision(artifact.getRevision() + 1);
    }

    /**
     * Moves each uuid with the lock at the same index; a refused lock does not stop the others.
     */
    public ResultStatus moveToDomain(List<Uuid> uuids, List<OptimisticLock> locks, String domain, String owner) {
        ResultStatus resultStatus = new ResultStatus();
        for (int i = 0; i < uuids.size(); i++) {
            try {
                moveToDomain(uuids.get(i), locks.get(i), domain, owner);
                resultStatus.getOkIds().add(uuids.get(i));
            } catch (IllegalStateException e) {
                // refused: left out of the ok ids
            }
        }
        return resultStatus;
    }

    public RepositoryCallContext getRepositoryCallContext() {
        return repositoryCallContext;
    }
}
