/*
 * Callbacks for a sprite; Sprite.release calls onAdded once the sprite is dead.
 */
package fi.braretec.framework.graphics.sprites;

public interface SpriteListener {

	public void onAdded(Sprite sprite);

	public void onRemoved(Sprite sprite);

}
