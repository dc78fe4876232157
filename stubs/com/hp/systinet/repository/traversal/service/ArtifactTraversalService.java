package com.hp.systinet.repository.traversal.service;

import com.hp.systinet.repository.RepositoryService;
import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.properties.Relation;
import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.repository.traversal.graph.DirectedGraph;
import com.hp.systinet.repository.traversal.rule.AtomicTraversalRule;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the hosting platform's ArtifactTraversalService: follows the relation properties
 * that the command's rules name, again and again, from the start artifact.
 */
public class ArtifactTraversalService {
    private final RepositoryService repositoryService;

    public ArtifactTraversalService(RepositoryService repositoryService) {
        this.repositoryService = repositoryService;
    }

    /**
     * A graph of the start and every artifact reached; one in another domain than the start's is
     * left out unless cross-domain is allowed.
     */
    public DirectedGraph<ArtifactBase> traverseRepository(TraversalCommand command) {
        List<String> relationNames = new ArrayList<String>();
        for (AtomicTraversalRule rule : command.getRuleSet().getRules()) {
            relationNames.addAll(command.getTraversalRuleSetStorage().getRelationNames(rule.getReferencedRuleName()));
        }
        ArtifactBase start = command.getStart();
        DirectedGraph<ArtifactBase> graph = new DirectedGraph<ArtifactBase>();
        Set<Uuid> reached = new HashSet<Uuid>();
        List<ArtifactBase> toVisit = new ArrayList<ArtifactBase>();
        reached.add(start.get_uuid());
        toVisit.add(start);
        while (!toVisit.isEmpty()) {
            ArtifactBase current = toVisit.remove(0);
            graph.addNode(current);
            for (String relationName : relationNames) {
                List<Relation> rels = current.getMultiRelationProperty(relationName);
                if (rels == null) {
                    continue;
                }
                for (Relation rel : rels) {
                    // a relation held on its target side leads back to its source
                    Uuid next = rel.getSourceId().equals(current.get_uuid()) ? rel.getTargetId() : rel.getSourceId();
                    if (reached.contains(next)) {
                        continue;
                    }
                    ArtifactBase artifact = repositoryService.getArtifact(next, null);
                    if (artifact != null && (command.isCrossDomainAllowed() || artifact.getDomain().equals(start.getDomain()))) {
                        reached.add(next);
                        toVisit.add(artifact);
                    }
                }
            }
        }
        return graph;
    }
}
