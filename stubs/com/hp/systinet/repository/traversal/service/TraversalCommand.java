package com.hp.systinet.repository.traversal.service;

import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.traversal.rule.NamedTraversalRuleSet;
import com.hp.systinet.repository.traversal.rule.TraversalRuleSetStorage;

/**
 * Stand-in for the hosting platform's TraversalCommand: what to traverse from where.
 */
public class TraversalCommand {
    private final NamedTraversalRuleSet ruleSet;
    private final ArtifactBase start;
    private boolean crossDomainAllowed;
    private TraversalRuleSetStorage traversalRuleSetStorage;

    public TraversalCommand(NamedTraversalRuleSet ruleSet, ArtifactBase start) {
        this.ruleSet = ruleSet;
        this.start = start;
    }

    public NamedTraversalRuleSet getRuleSet() {
        return ruleSet;
    }

    public ArtifactBase getStart() {
        return start;
    }

    public boolean isCrossDomainAllowed() {
        return crossDomainAllowed;
    }

    public void setCrossDomainAllowed(boolean crossDomainAllowed) {
        this.crossDomainAllowed = crossDomainAllowed;
    }

    public TraversalRuleSetStorage getTraversalRuleSetStorage() {
        return traversalRuleSetStorage;
    }

    public void setTraversalRuleSetStorage(TraversalRuleSetStorage traversalRuleSetStorage) {
        this.traversalRuleSetStorage = traversalRuleSetStorage;
    }
}
