package com.hp.systinet.repository;

import com.hp.systinet.repository.sdm.properties.Relation;
import com.hp.systinet.repository.structures.ArtifactPartSelector;

import java.util.List;

/**
 * Stand-in for the hosting platform's RelationResolver: loads each relation's target artifact.
 */
public class RelationResolver {
    private final RepositoryService repositoryService;

    public RelationResolver(RepositoryService repositoryService) {
        this.repositoryService = repositoryService;
    }

    public void resolveRelations(List<Relation> relations, ArtifactPartSelector selector) {
        for (Relation rel : relations) {
            rel.setTargetArtifact(repositoryService.getArtifact(rel.getTargetId(), selector));
        }
    }
}
