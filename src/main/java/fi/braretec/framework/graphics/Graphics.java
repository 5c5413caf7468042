/*
 * Empty class, held by Gui as its default placeholder.
 */
package fi.braretec.framework.graphics;

public final class Graphics {
}
