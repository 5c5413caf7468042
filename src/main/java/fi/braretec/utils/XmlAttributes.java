package fi.braretec.utils;

/**
 * Class implementing the pending attributes of a tag being written.
 */
final class XmlAttributes {

  /** The key for the attribute. */
  private String key;

  /** The value of this attribute. */
  private String value;

  /** A pointer to the next attribute. */
  private XmlAttributes next;

  /**
   * This boolean variable is used to determine whether this attribute node has actual data or not. For
   * example if used is set to false, and key and value have not been set the attribute is considered
   * "empty" 
   */
  private boolean used;

  /**
   * Creates a new Attribute.
   */
  public XmlAttributes() {
    used = false;
  }

  /**
   * Creates a new Attribute.
   * 
   * @param key The key for the Attribute.
   * @param value The value of the Attribute.
   */
  private XmlAttributes(final String key, final String value) {
    this.key = key;
    this.value = value;
    used = true;
  }

  /**
   * Adds an attribute to the node.
   * 
   * @param key The key of the attribute to add.
   * @param value The value of the attribute.
   */
  public final void add(final String key, final String value) {
    XmlAttributes add = this;
    for (;;) {
      // Cleared nodes are refilled before new ones are chained on, so the chain's storage is
      // reused.
      if (!add.used) 
        {
          add.used = true;
          add.key = key;
          add.value = value;
          break;
        } 
      else if (add.next == null) 
        {
          add.next = new XmlAttributes(key, value);
          break;
        }
      add = add.next;
    }
  }

  /**
   * Appends the data of this attribute to the builder.
   * 
   * @param b The builder to use.
   */
  public final void appendTo(final StringBuilder b) {
    if (used) 
      {
        b.append(" ");
        b.append(key);
        b.append("=\"");
        b.append(value);
        b.append("\"");
        // Writing consumes the attributes: each node is marked unused and the rest of the chain is
        // dropped, leaving the list empty for the next tag.
        used = false;
        if (next != null) 
          next.appendTo(b);
        next = null;
      }
  }
}
