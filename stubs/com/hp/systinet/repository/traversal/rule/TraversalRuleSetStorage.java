package com.hp.systinet.repository.traversal.rule;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the hosting platform's TraversalRuleSetStorage: named rules, each naming the
 * relation properties it follows.
 */
public class TraversalRuleSetStorage {
    private final Map<String, List<String>> rules = new HashMap<String, List<String>>();

    public void storeRule(String name, String... relationNames) {
        rules.put(name, Arrays.asList(relationNames));
    }

    /**
     * The relation properties the named rule follows; a rule not stored follows none.
     */
    public List<String> getRelationNames(String name) {
        return rules.getOrDefault(name, Arrays.<String>asList());
    }
}
