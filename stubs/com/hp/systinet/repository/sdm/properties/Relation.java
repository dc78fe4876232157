package com.hp.systinet.repository.sdm.properties;

import com.hp.systinet.repository.sdm.ArtifactBase;

/**
 * Stand-in for the hosting platform's Relation: from a source artifact to a target uuid; the
 * target artifact is filled by RelationResolver.
 */
public class Relation {
    private final Uuid sourceId;
    private final String sourceSdmName;
    private final Uuid targetId;
    private ArtifactBase targetArtifact;

    public Relation(Uuid sourceId, String sourceSdmName, Uuid targetId) {
        this.sourceId = sourceId;
        this.sourceSdmName = sourceSdmName;
        this.targetId = targetId;
    }

    public Uuid getSourceId() {
        return sourceId;
    }

    public String getSourceSdmName() {
        return sourceSdmName;
    }

    public Uuid getTargetId() {
        return targetId;
    }

    public ArtifactBase getTargetArtifact() {
        return targetArtifact;
    }

    public void setTargetArtifact(ArtifactBase targetArtifact) {
        this.targetArtifact = targetArtifact;
    }
}
