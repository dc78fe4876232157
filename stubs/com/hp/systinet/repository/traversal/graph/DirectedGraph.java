package com.hp.systinet.repository.traversal.graph;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/**
 * Stand-in for the hosting platform's DirectedGraph: the nodes a traversal reached.
 */
public class DirectedGraph<T> {
    private final List<DirectedGraphNode<T>> nodes = new ArrayList<DirectedGraphNode<T>>();

    public void addNode(T content) {
        nodes.add(new DirectedGraphNode<T>(content));
    }

    /**
     * The nodes the filter accepts; a null filter accepts every node.
     */
    public List<DirectedGraphNode<T>> getNodes(Predicate<DirectedGraphNode<T>> filter) {
        List<DirectedGraphNode<T>> accepted = new ArrayList<DirectedGraphNode<T>>();
        for (DirectedGraphNode<T> node : nodes) {
            if (filter == null || filter.test(node)) {
                accepted.add(node);
            }
        }
        return accepted;
    }
}
