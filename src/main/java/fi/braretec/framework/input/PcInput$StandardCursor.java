/*
 * Standard cursor kinds passed to CursorChangeListener.onCursorChanged.
 */
package fi.braretec.framework.input;

public enum PcInput$StandardCursor{
   Normal,
   OnListItem
}
