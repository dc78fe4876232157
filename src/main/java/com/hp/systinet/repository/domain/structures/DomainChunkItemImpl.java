package com.hp.systinet.repository.domain.structures;

import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.properties.Uuid;

/**
 * The three findBy flags start false and are set independently, so an item may carry several of
 * them or none.
 */
public class DomainChunkItemImpl implements DomainChunkItem {

    //uuid of the artifact in this item
    private Uuid uuid;

    //uuid of the parent of the uuid
    private Uuid parentUuid;

    //reason why this artifact was added
    private DomainMigrationReason reason;

    //artifact of the uuid, can be null
    private ArtifactBase artifact;

    //uuid of the group of artifacts that move together with this one
    private Uuid groupUuid;


    //mark that this artifact was found through project consistency
    boolean findByProjectConsistency;

    //mark that this artifact was found through governance tree
    boolean findByGovernanceTree;

    //mark that this artifact was found through traversal rules
    boolean findByTraversalRules;

    /**
     * Only uuid and reason are set here; parentUuid, artifact and groupUuid stay null until their
     * setters run.
     */
    public DomainChunkItemImpl(Uuid uuid, DomainMigrationReason reason) {
        this.uuid = uuid;
        this.reason = reason;
    }

    public Uuid getUuid() {
        return uuid;
    }

    /**
     * Setters store values as given, with no null checks, so uuid and reason can become null after
     * construction.
     */
    public void setUuid(Uuid uuid) {
        this.uuid = uuid;
    }

    public Uuid getParentUuid() {
        return parentUuid;
    }

    public void setParentUuid(Uuid parentUuid) {
        this.parentUuid = parentUuid;
    }

    public DomainMigrationReason getReason() {
        return reason;
    }

    public void setReason(DomainMigrationReason reason) {
        this.reason = reason;
    }

    public ArtifactBase getArtifact() {
        return artifact;
    }

    public void setArtifact(ArtifactBase artifact) {
        this.artifact = artifact;
    }

    public Uuid getGroupUuid() {
        return groupUuid;
    }

    public void setGroupUuid(Uuid groupUuid) {
        this.groupUuid = groupUuid;
    }

    public boolean isFindByProjectConsistency() {
        return findByProjectConsistency;
    }

    public void setFindByProjectConsistency(boolean findByProjectConsistency) {
        this.findByProjectConsistency = findByProjectConsistency;
    }

    public boolean isFindByGovernanceTree() {
        return findByGovernanceTree;
    }

    public void setFindByGovernanceTree(boolean findByGovernanceTree) {
        this.findByGovernanceTree = findByGovernanceTree;
    }

    public boolean isFindByTraversalRules() {
        return findByTraversalRules;
    }

    public void setFindByTraversalRules(boolean findByTraversalRules) {
        this.findByTraversalRules = findByTraversalRules;
    }
}
