package fi.braretec.utils;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.util.Iterator;

/**
 * A named element tree with attributes, optional text and children; it iterates over its children,
 * and all child iteration on one node shares a single reused iterator.
 */
public final class XmlNode
  implements Iterable<XmlNode>
{

    /** The parent node. */
    XmlNode parent;

    /** The first child node. */
    XmlNode firstChild;

    /** A pointer to the next sibling (if it exists). */
    XmlNode nextSibling;

    /** A pointer to the last child node. */
    private XmlNode lastChild;

    /** All of the node's (if it has one) attributes. */
    AttributeList attributes;

    /** An iterator with which the node's children can be iterated through. */
    private XmlNodeIterator childIterator;

    /** The last attribute of the node. */
    AttributeList lastAttribute;

    /** The text inside the tag. */
    String text;

    /** A marker used to detect cyclic iteration. */
    int iterationMarker;

    /** The name of this Xml node. */
    private final String name;

    /** The number of child nodes. */
    private int childCount;

    /**
     * Appends an attribute to the end of the attribute list of the given node.
     * 
     * @param node The node to add the attribute to.
     * @param key The name of the attribute.
     * @param value The value of the attribute.
     */
    static void appendAttribute(XmlNode node, String key, String value)
    {
      // The first attribute starts the list; lastAttribute then always points at its end, so
      // appending costs constant time instead of walking the list.
      if (node.attributes == null)
        {
          node.attributes = new AttributeList(key, value);
          node.lastAttribute = node.attributes;
        }
      else
        {
          // This relies on lastAttribute having been kept in step with attributes; setAttribute
          // below does not update it.
          node.lastAttribute.next = new AttributeList(key, value);
          node.lastAttribute = node.lastAttribute.next;
        }
    }

    /**
     * Creates an Xml node with the specified name.
     * 
     * @param name The name of the node.
     */
    public XmlNode(String name)
    {
        // With interning on, equal names share one String instance from the reader's pool, and the
        // first name seen becomes the pooled one.
        if (FastXMLReader.internStrings) 
          {
            if (name != null) 
              {
                String tempName = FastXMLReader.internPool.get (name);
                if (tempName == null)
                  FastXMLReader.internPool.put(name, name);
                else
                  name = tempName;
                this.name = name;
              }
            else
              this.name = "null";
          }
        else 
          {
            if (name != null)
              this.name = name;
            else
              this.name = "null";
          }
        childCount = 0;
    }

    /**
     * Adds a child node.
     * 
     * @param child The node to add to children.
     */
    public final void addChild(XmlNode child)
    {
      if (child == null)
        return;
      // A child whose nextSibling is set is already in some sibling chain; linking it here would
      // splice the two chains together, so a reparsed copy is added instead.
      if (child.nextSibling != null) {
        // a node already linked to siblings is copied instead of being relinked
        child = child.copy();
      }
      // mark the new child differently from this node so that the iterator
      // does not take it for a cycle
      child.iterationMarker = iterationMarker - 10;
      // childCount is only ever incremented; removing through the iterator does not lower it.
      childCount++;
      if (firstChild == null) {
        firstChild = child;
        firstChild.parent = this;
        lastChild = firstChild;
      } else {
        child.parent = this;
        // Appending at lastChild keeps insertion order and costs constant time.
        lastChild.nextSibling = child;
        lastChild = child;
      }
    }

    /**
     * Creates a new node with the given name and adds it as a child.
     * 
     * @param name The name of the node.
     * @return The newly created child node.
     */
    public final XmlNode createChild(String name)
    {
      XmlNode child = new XmlNode(name);
      addChild(child);
      return child;
    }
    
    /**
     * Returns the attribute value of the specified name.
     * 
     * @param key The name of the specified attribute.
     * @return The value of the specified attribute.
     */
    public final String getAttribute(String key)
    {
      // A node without attributes yields null, just as a missing key does.
      return attributes == null ? null : attributes.get(key);
    }

    /**
     * Returns the attribute with the specified name. If the node does not have the key the specified default
     * value is returned.
     * 
     * @param key The name of the attribute.
     * @param defaultValue The value to return if the node does not have an attribute with the specified name.
     * @return The value of the attribute.
     */
    public final String getAttribute(String key, String defaultValue)
    {
      // The default is returned both when there are no attributes at all and when this key is
      // absent.
      if (hasAttributes()) {
        String value = getAttribute(key);
        if (value != null) {
          defaultValue = value;
        } 
      }
      return defaultValue;
    }

  public final AttributeList getAttributes() {
    return attributes;
  }

    /**
     * Returns the value of the specified attribute.
     * 
     * @param key The name of the attribute.
     * @param defaultValue If the node does not have the specified attribute, return this default value.
     * @return The value of the specified attribute.
     */
    public final boolean getBoolean(String key, boolean defaultValue)
    {
      if (hasAttributes()) {
        String value = getAttribute(key);
        if (value != null) {
          // Any value other than "true" (ignoring case) reads as false rather than falling back to
          // the default.
          defaultValue = Boolean.parseBoolean(value);
        }
      }
      return defaultValue;
    }

    /**
     * Returns the first child; the index is not used.
     * 
     * @param n The index of the child.
     * @return The first child or null if there is none.
     */
    public final XmlNode getChild(int n)
    {
      // The argument n is ignored; this always yields the first child, or null when there are
      // none.
      XmlNode returnedChild = null;
      // If firstChild is null there is nothing to iterate, so null is returned.
      if (firstChild == null)
        return null;
      for (XmlNode item : firstChild) {
        // return first item
        returnedChild = item;
        break;
      }
      return returnedChild;
    }

    /**
     * Returns the child with specified name.
     * 
     * @param name The name of the wanted child.
     * @return The child corresponding with the specified name.
     */
    public final XmlNode getChildNamed(String name)
    {
      XmlNode returnedChild = null;
      if (name == null)
        return null;
      if (firstChild != null)
        {
          // Iterating firstChild walks it and its siblings, which is every direct child of this
          // node.
          for (XmlNode child : firstChild) 
            {
              if (child.name.equals(name))
                return child;
            }
        } 
      return returnedChild;
    }
    /**
     * Returns the child with specified name. Searches recursively all the children
     * of the node with given name or null if none are found.
     * 
     * @param name The name of the wanted child.
     * @return The child with the specified name.
     */
    public final XmlNode findChild(String name)
    {
      XmlNode returnedChild = null;
      if (name == null)
        return null;
      if (hasChildren())
        {
          // The search is depth first: each child is tested, then its subtree, before the next
          // sibling is looked at.
          for (XmlNode child : firstChild) 
            {
              if (child.name.equals(name))
                return child;
              // The recursive call uses the child's own iterator, so the loop over this node's
              // children keeps its position.
              if ((returnedChild = child.findChild(name)) != null)
                return returnedChild;
            }
        } 
      return returnedChild;
    }

   /**
     * Returns the first child of this XmlNode.
     * 
     * @return The first child of this XmlNode.
     */
    public final XmlNode getFirstChild()
    {
        return firstChild;
    }

    /**
     * Returns the specified attribute as a float.
     * 
     * @param key The name of the attribute.
     * @return The float value of the wanted attribute.
     */
    public final float getFloat(String key)
    {
      // This throws if there are no attributes or no such key, and NumberFormatException on text
      // that is not a number.
      return Float.parseFloat(attributes.get(key));
    }

    /**
     * Returns a value of the specified attribute. If the attribute is not found the default value is
     * returned.
     * 
     * @param key The name of the attribute.
     * @param defaultValue The value to return if the attribute is not found.
     * @return The value of the attribute or the default value if the attribute is not found.
     */
    public final float getFloat(String key, float defaultValue)
    {
      if (attributes != null)
        {
          String value = attributes.get(key);
          // A value that is present but malformed throws NumberFormatException instead of giving
          // the default.
          if (value != null)
            defaultValue = Float.parseFloat(value);
        } 
      return defaultValue;
    }

    /**
     * Returns the text inside this XmlNode or null if none is found.
     * 
     * @return The text inside the node.
     */
    public final String getText()
    {
      return text;
    }

    /**
     * Returns the specified attribute as an int.
     * 
     * @param key The name of the attribute.
     * @return The int value of the attribute.
     */
    public final int getInt(String key)
    {
      return Integer.parseInt(attributes.get(key));
    }

    /**
     * Returns a value of the specified attribute. If the attribute is not found the default value is
     * returned.
     * 
     * @param key The name of the attribute.
     * @param defaultValue The value to return if the attribute is not found.
     * @return The value of the attribute or the default value if the attribute is not found.
     */
    public final int getInt(String key, int defaultValue)
    {
      if (attributes != null)
        {
          String value = attributes.get(key);
          if (value != null)
            defaultValue = Integer.parseInt(value);
        } 
      return defaultValue;
    }

    /**
     * Returns the specified attribute as an long.
     * 
     * @param key The name of the attribute.
     * @return The long value of the attribute.
     */
    public final long getLong(String key)
    {
      return Long.parseLong(attributes.get(key));
    }

    /**
     * Returns a value of the specified attribute. If the attribute is not found the default value is
     * returned.
     * 
     * @param key The name of the attribute.
     * @param defaultValue The value to return if the attribute is not found.
     * @return The value of the attribute or the default value if the attribute is not found.
     */
    public final long getLong(String key, long defaultValue)
    {
      if (attributes != null)
        {
          String value = attributes.get(key);
          if (value != null)
            return Long.parseLong(value);
        } 
      return defaultValue;
    }

    /**
     * Returns the name attribute of this XmlNode.
     * 
     * @return The name attribute of this XmlNode.
     */
    public final String getName()
    {
      return name;
    }

    /**
     * Returns true, if this XmlNode has attributes.
     * 
     * @return true, if this XmlNode has attributes.
     */
    public final boolean hasAttributes()
    {
      return attributes != null;
    }

    /**
     * Returns true, if this XmlNode has children.
     * 
     * @return True, if this XmlNode has children.
     */
    public final boolean hasChildren()
    {
      return firstChild != null;
    }

    /** {@inheritDoc} */
    @Override
    public final Iterator<XmlNode> iterator()
    {
      // reuse the iterator
      if (childIterator == null)
        childIterator = new XmlNodeIterator();
      // reset gives each pass a new marker and starts it from this node, so iterating a child
      // walks that child and all its later siblings.
      childIterator.reset(this);
      return childIterator;
    }

    /**
     * Saves the content of this XmlNode to the specified file.
     * 
     * @param file The file to save.
     * @throws IOException
     */
    public final void saveToFile(File file) throws IOException
    {
      // If writeTo throws, the writer is not closed.
      XmlWriter writer = new XmlWriter(file);
      writeTo(writer);
      writer.close();
    }

    /**
     * Adds an attribute with the specified name and value to the node.
     * 
     * @param key The name of the attribute to add.
     * @param value The value of the attribute.
     * @return A pointer to this XmlNode.
     */
    public final XmlNode setAttribute(String key, boolean value)
    {
      return setAttribute(key, value ? "true" : "false");
    }

    /**
     * Adds an attribute with the specified name and value to the node.
     * 
     * @param key The name of the attribute to add.
     * @param value The value of the attribute.
     * @return A pointer to this XmlNode.
     */
    public final XmlNode setAttribute(String key, double value)
    {
      return setAttribute(key, Double.toString(value));
    }

    /**
     * Adds an attribute with the specified name and value to the node.
     * 
     * @param key The name of the attribute to add.
     * @param value The value of the attribute.
     * @return A pointer to this XmlNode.
     */
    public final XmlNode setAttribute(String key, long value)
    {
      return setAttribute(key, Long.toString(value));
    }

    /**
     * Adds an attribute with the specified name and value to the node.
     * 
     * @param key The name of the attribute to add.
     * @param value The value of the attribute.
     * @return A pointer to this XmlNode.
     */
    public final XmlNode setAttribute(String key, float value)
    {
      return setAttribute(key, Float.toString(value));
    }

    /**
     * Adds a new attribute.
     * 
     * @param key The name of the attribute to add.
     * @param value The value of the attribute.
     * @return A pointer to this XmlNode.
     */
    public final XmlNode setAttribute(String key, int value)
    {
      return setAttribute(key, Integer.toString(value));
    }

    /**
     * Adds an attribute with the specified name and value to the node. toString method of the value object
     * is used.
     * 
     * @param key The name of the attribute to add.
     * @param value The value of the attribute.
     * @return A pointer to this XmlNode.
     */
    public final XmlNode setAttribute(String key, Object value)
    {
      return setAttribute(key, value.toString());
    }

    /**
     * Adds an attribute with the specified name and value to the node.
     * 
     * @param key The name of the attribute to add.
     * @param value The value of the attribute.
     * @return A pointer to this XmlNode.
     */
    public final XmlNode setAttribute(String key, String value)
    {
      // The first attribute is created directly; later keys are handled by AttributeList.put.
      if (attributes == null)
        attributes = new AttributeList(key, value);
      else
        attributes.put(key, value);
      return this;
    }

    /**
     * Sets the text inside this node.
     * 
     * @param text The text to set.
     * @return A pointer to this XmlNode.
     */
    public final XmlNode setText(String text)
    {
      this.text = text;
      return this;
    }

    /** {@inheritDoc} */
    @Override
    public final String toString()
    {
      StringWriter sw = new StringWriter();
      XmlWriter xw = new XmlWriter(sw);
      try 
        {
          writeTo(xw);
        } 
      catch (IOException e) 
        {
          // A write failure is only printed; the caller receives whatever text was written up to
          // that point.
          e.printStackTrace();
        }
      return sw.toString();
    }

    /**
     * Writes the data of this XML node to the specified writer.
     * 
     * @param writer The writer to use while writing.
     * @throws IOException
     */
    public final void writeTo(XmlWriter writer) throws IOException
    {
      // Order matters: the tag must be opened before attributes and text are buffered, and the
      // children are written before endTag.
      writer.writeTag(name);
      if (hasAttributes())
        for (AttributeList list = attributes; list != null; list = list.next) {
          writer.writeAttribute(list.name, list.value);
        }

      if (text != null) {
        writer.writeText(text);
      }
      
      if (hasChildren())
        {
          for (XmlNode item : firstChild)
            item.writeTo(writer);
        }
      writer.endTag();
    }

    public final XmlNode copy() {
      // The copy round-trips through XML text, so it is a deep copy with no parent and no
      // siblings.
      return FastXMLReader.parseText(toString());
    }
}
