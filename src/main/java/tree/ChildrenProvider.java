/*
 * Neighbour source for a graph traversal that takes each Node's children from
 * TreeWalker.childrenOf as its neighbours.
 */
package tree;

import graph.Traversal;
import nodes.Node;

class ChildrenProvider implements Traversal.Neighbors {

    public static final ChildrenProvider INSTANCE = new ChildrenProvider();

    public ChildrenProvider() {
    }

    @Override
    public Iterable getNeighbors(Object obj) {
        // The cast throws ClassCastException if the traversal passes something that is not a Node.
        return TreeWalker.childrenOf((Node) obj);
    }
}
