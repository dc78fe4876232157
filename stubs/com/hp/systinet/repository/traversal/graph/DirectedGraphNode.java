package com.hp.systinet.repository.traversal.graph;

/**
 * Stand-in for the hosting platform's DirectedGraphNode: a node holding its content.
 */
public class DirectedGraphNode<T> {
    private final T nodeContent;

    public DirectedGraphNode(T nodeContent) {
        this.nodeContent = nodeContent;
    }

    public T getNodeContent() {
        return nodeContent;
    }
}
