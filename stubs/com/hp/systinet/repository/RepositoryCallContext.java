package com.hp.systinet.repository;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the hosting platform's RepositoryCallContext: keeps the names of the event
 * handlers switched off.
 */
public class RepositoryCallContext {
    private final Set<String> disabledEventHandlers = new HashSet<String>();

    public void disableEventHandlers(List<String> names) {
        disabledEventHandlers.addAll(names);
    }

    public void enableEventHandlers(List<String> names) {
        disabledEventHandlers.removeAll(names);
    }

    public Set<String> getDisabledEventHandlers() {
        return disabledEventHandlers;
    }
}
