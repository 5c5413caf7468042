/*
 * Mutable box for one ManagedTexture; AssetLibrary indexes these by numeric texture name.
 */
package fi.braretec.framework.library;

public final class TextureHolder extends Object {
	public ManagedTexture texture;
}
