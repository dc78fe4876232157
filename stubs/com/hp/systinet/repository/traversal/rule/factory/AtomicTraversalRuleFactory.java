package com.hp.systinet.repository.traversal.rule.factory;

import com.hp.systinet.repository.traversal.rule.AtomicTraversalRule;

/**
 * Stand-in for the hosting platform's AtomicTraversalRuleFactory. The stand-in takes the flag the
 * service passes and makes no use of it.
 */
public class AtomicTraversalRuleFactory {

    public AtomicTraversalRule createReferencedRule(String ruleName, boolean flag) {
        return new AtomicTraversalRule(ruleName);
    }
}
