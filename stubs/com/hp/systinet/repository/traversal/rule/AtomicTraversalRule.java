package com.hp.systinet.repository.traversal.rule;

/**
 * Stand-in for the hosting platform's AtomicTraversalRule: refers to a stored rule by name.
 */
public class AtomicTraversalRule {
    private final String referencedRuleName;

    public AtomicTraversalRule(String referencedRuleName) {
        this.referencedRuleName = referencedRuleName;
    }

    public String getReferencedRuleName() {
        return referencedRuleName;
    }
}
