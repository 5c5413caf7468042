/*
 * Notified by TextureAsset: onUnload at each unload, onRelease once per flush.
 */
package fi.braretec.framework.library;

public interface AssetListener {
public void onRelease();
public void onUnload();
}
