package com.hp.systinet.repository.sdm;

import com.hp.systinet.repository.sdm.properties.Relation;
import com.hp.systinet.repository.sdm.properties.Uuid;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the hosting platform's ArtifactBase: uuid, sdm name, domain, owner, revision and
 * relation properties by name. A property is defined once it holds a list, empty or not.
 */
public class ArtifactBase {
    private final Uuid uuid;
    private final String artifactSdmName;
    private String domain;
    private String owner;
    private long revision;
    private final Map<String, List<Relation>> relations = new HashMap<String, List<Relation>>();

    public ArtifactBase(Uuid uuid, String artifactSdmName, String domain, String owner) {
        this.uuid = uuid;
        this.artifactSdmName = artifactSdmName;
        this.domain = domain;
        this.owner = owner;
    }

    public Uuid get_uuid() {
        return uuid;
    }

    public String get_artifactSdmName() {
        return artifactSdmName;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public long getRevision() {
        return revision;
    }

    public void setRevision(long revision) {
        this.revision = revision;
    }

    public ArtifactDescriptor getArtifactDescriptor() {
        return new ArtifactDescriptor(relations.keySet());
    }

    public void defineProperty(String name) {
        relations.putIfAbsent(name, new ArrayList<Relation>());
    }

    /**
     * The relations held under a defined property; null where the property is not defined.
     */
    public List<Relation> getMultiRelationProperty(String name) {
        return relations.get(name);
    }

    /**
     * Relates this artifact to the target under name; where inverseName is given, the target
     * holds the same relation under it.
     */
    public void relate(String name, ArtifactBase target, String inverseName) {
        Relation relation = new Relation(uuid, artifactSdmName, target.get_uuid());
        defineProperty(name);
        relations.get(name).add(relation);
        if (inverseName != null) {
            target.defineProperty(inverseName);
            target.relations.get(inverseName).add(relation);
        }
    }

    /**
     * A copy with its own relations, so that changes to one leave the other as it was.
     */
    public ArtifactBase copy() {
        ArtifactBase copy = new ArtifactBase(uuid, artifactSdmName, domain, owner);
        copy.revision = revision;
        for (Map.Entry<String, List<Relation>> entry : relations.entrySet()) {
            copy.defineProperty(entry.getKey());
            for (Relation rel : entry.getValue()) {
                copy.relations.get(entry.getKey()).add(new Relation(rel.getSourceId(), rel.getSourceSdmName(), rel.getTargetId()));
            }
        }
        return copy;
    }
}
