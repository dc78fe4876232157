package com.hp.systinet.repository.traversal.rule;

/**
 * Stand-in for the hosting platform's NamedTraversalRuleSet: atomic rules under one name.
 */
public class NamedTraversalRuleSet {
    private final String name;
    private final AtomicTraversalRule[] rules;

    public NamedTraversalRuleSet(String name, AtomicTraversalRule[] rules) {
        this.name = name;
        this.rules = rules;
    }

    public AtomicTraversalRule[] getRules() {
        return rules;
    }
}
