package fi.braretec.utils;

import fi.braretec.framework.Game;

import java.util.Iterator;

/**
 * Iterates a node and its following siblings.
 */
final class XmlNodeIterator
  implements Iterator
{

    /** The current node. */
    private XmlNode    currentNode;

    /** The next sibling. */
    private XmlNode    nextSibling;

    /** The parent node. */
    private XmlNode    parentNode;

    /** The last node that was returned by next. */
    private XmlNode lastReturned;
    
    /** The marker that can be used to detect cycles. */
    private int marker;
    
    /**
     * Instantiates a new xml node iterator.
     */
    XmlNodeIterator()
    {
    }

    /**
     * Returns the next element.
     * 
     * @return The next element.
     */
    @Override
    public final Object next()
    {
      // currentNode starts as null after reset, and the node to hand out next is held in
      // nextSibling.
      lastReturned = currentNode;
      currentNode = nextSibling;
      nextSibling = currentNode.nextSibling;
      if (nextSibling != null)
        {
          // detect cycles (infinite loops) by comparing iteration markers
          if (nextSibling.iterationMarker == marker) {
            if (Game.debug) {
              System.out.println ("error iterating same element");
              System.out.println (parentNode);
            }
            nextSibling = null;
          } else  
            nextSibling.iterationMarker = marker;
        }
      return currentNode;
    }

    /**
     * Checks if there is a next element.
     * 
     * @return true, if there is a next element.
     */
    @Override
    public final boolean hasNext()
    {
        // This is true before the first next() whenever reset was given a node.
        return nextSibling != null;
    }

    @Override
    public final void remove()
    {
        // This only unlinks nodes; lastChild and childCount on the parent keep their old values.
        if (lastReturned != null) 
          lastReturned.nextSibling = nextSibling;
        else if (parentNode.firstChild == currentNode)
          parentNode.firstChild = currentNode.nextSibling;
        else
          {
            XmlNode prev = parentNode.firstChild;
            while (prev.nextSibling != currentNode)
              prev = prev.nextSibling;
            prev.nextSibling = currentNode.nextSibling;
          }
        currentNode = lastReturned;
    }

    /**
     * Resets the iterator. 
     * 
     * @param treeNode The node from which the iteration starts.
     */
    public final void reset(XmlNode treeNode)
    {
        marker++;
        treeNode.iterationMarker = marker;
        parentNode = treeNode.parent;
        currentNode = null;
        nextSibling = treeNode;
    }
}
