/*
 * Per-frame hook that Sprite.update calls with the delta time and itself.
 */
package fi.braretec.framework.graphics.sprites;

public interface SpriteUpdater {

	public void onUpdate(float f, Sprite sprite);

}
