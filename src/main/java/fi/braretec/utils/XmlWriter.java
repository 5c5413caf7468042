/*
 * Streams a tree of elements as indented XML, writing each element as soon as its form is known
 * instead of holding the whole tree. writeTag, writeAttribute and writeText describe the current
 * element, and endTag finishes it. Attributes and text must come before the element's first child
 * tag or its endTag, because a parent is rendered when its first child opens.
 */
package fi.braretec.utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;

public final class XmlWriter {

  private final Writer writer;
  private int depth;
  /**
   * This single pending attribute list is shared by all tags, and a render uses it up, so
   * attributes belong to whichever tag is rendered next.
   */
  final XmlAttributes attributes;
  final StringBuilder buffer;
  private XmlTag currentTag;

  public XmlWriter(final File file) throws FileNotFoundException, UnsupportedEncodingException {
    this(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"));
  }

  /**
   * Constructor.
   * 
   * @param w The Writer.
   */
  public XmlWriter(final Writer w) {
    writer = w;
    depth = 0;
    attributes = new XmlAttributes();
    buffer = new StringBuilder();
  }

  public final XmlWriter writeAttribute(final String name, final Object value) {
    final String actualValue = value == null ? "null" : value.toString();
    attributes.add(name, actualValue);
    return this;
  }

  public final void close() throws IOException {
    writer.flush();
    writer.close();
  }

  public final XmlWriter writeTag(final String tag) throws IOException {
    final XmlTag newTag = new XmlTag(this, tag);
    if (currentTag == null)
      currentTag = newTag;
    else {
      currentTag.child = newTag;
      newTag.parent = currentTag;
      // The parent is written only when its first child arrives, so later children skip this step.
      // For example writeTag("a"), writeAttribute("k", 1), writeTag("b"), endTag(), endTag()
      // writes <a k="1">, then a tab and <b/>, then </a>, each on its own line.
      if (!currentTag.written) {
        writer.write(indent(depth));
        writer.write(currentTag.toString());
        writer.write("\n");
      }
      currentTag = newTag;
      ++depth;
    }
    return this;
  }

  private String indent(final int amount) {
    buffer.delete(0, buffer.length());
    for (int i = 0; i < amount; ++i)
      buffer.append("\t");
    return buffer.toString();
  }

  public final XmlWriter endTag() throws IOException {
    if (currentTag != null) {
      // An unwritten tag is a leaf and is written whole, while a closed tag had children and now
      // gets its closing tag.
      if (!currentTag.written || currentTag.closed) {
        writer.write(indent(depth));
        writer.write(currentTag.toString());
        writer.write("\n");
      }
      // The root has no parent, so it stays current and the depth stays at zero.
      if (currentTag.parent != null) {
        currentTag = currentTag.parent;
        --depth;
      }
    }
    return this;
  }

  public final void writeText(final String text) {
    if (currentTag != null)
      currentTag.setText(text);
  }
}
