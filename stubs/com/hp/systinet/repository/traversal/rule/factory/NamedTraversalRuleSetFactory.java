package com.hp.systinet.repository.traversal.rule.factory;

import com.hp.systinet.repository.traversal.rule.AtomicTraversalRule;
import com.hp.systinet.repository.traversal.rule.NamedTraversalRuleSet;

/**
 * Stand-in for the hosting platform's NamedTraversalRuleSetFactory.
 */
public class NamedTraversalRuleSetFactory {

    public NamedTraversalRuleSet create(String name, AtomicTraversalRule[] rules) {
        return new NamedTraversalRuleSet(name, rules);
    }
}
