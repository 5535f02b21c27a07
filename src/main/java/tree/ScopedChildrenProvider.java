/*
 * Neighbour source for a graph traversal that hands each ScopedNode, together with the walker
 * given at construction, to TreeWalker.scopedChildrenOf.
 */
package tree;

import graph.Traversal;
import nodes.ScopedNode;

class ScopedChildrenProvider implements Traversal.Neighbors {

    private final TreeWalker walker;

    public ScopedChildrenProvider(TreeWalker walker) {
        this.walker = walker;
    }

    @Override
    public Iterable getNeighbors(Object obj) {
        return TreeWalker.scopedChildrenOf(this.walker, (ScopedNode) obj);
    }
}
