/*
 * Renders one element as text for its writer: an opening or self-contained tag on the first
 * render, and only the closing tag on a later render once the element has children. It borrows the
 * writer's shared buffer and its pending attribute list, so each render uses up the attributes
 * added since the previous tag.
 */
package fi.braretec.utils;

final class XmlTag {

  final XmlWriter writer;
  private final String tagName;
  private String text;

  XmlTag parent;
  XmlTag child;
  public boolean written;
  boolean closed;

  /**
   * Constructor.
   * 
   * @param writer The writer owning this tag.
   * @param tag The name of the tag.
   */
  public XmlTag(final XmlWriter writer, final String tag) {
    this.writer = writer;
    tagName = tag;
    text = null;
  }

  public final void setText(final String text) {
    this.text = text;
  }

  @Override
  public final String toString() {
    // The buffer also builds indentation, so it is emptied first, and the returned string must be
    // used before the buffer is touched again.
    writer.buffer.delete(0, writer.buffer.length());
    if (closed) {
      writer.buffer.append("</");
      writer.buffer.append(tagName);
      writer.buffer.append(">");
      return writer.buffer.toString();
    } else {
      writer.buffer.append("<");
      writer.buffer.append(tagName);
      if (writer.attributes != null)
        writer.attributes.appendTo(writer.buffer);

      // With a child the tag stays open and closed is set, so the next render emits only the
      // closing tag.
      if (child != null) {
        writer.buffer.append(">");
        if (text != null && !isLayoutOnly(text)) 
          writer.buffer.append(text);
        closed = true;
      } 
      else if (text != null) 
        {
          writer.buffer.append(">");
          writer.buffer.append(text);
          writer.buffer.append("</");
          writer.buffer.append(tagName);
          writer.buffer.append(">");
        } 
      else 
        {
          writer.buffer.append("/>");
        }
      written = true;
      return writer.buffer.toString();
    }
  }

  /**
   * An empty string also counts as layout only, because the loop never runs.
   */
  private static boolean isLayoutOnly(final String t) {
    for (char c : t.toCharArray()) 
      {
        if (c != '\n' && c != '\t') 
          return false;
      }
    return true;
  }

}
