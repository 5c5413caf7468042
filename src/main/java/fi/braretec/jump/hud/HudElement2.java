/*
 * Abstract drawable base that holds a label, a sprite animation and a position, which setPosition
 * sets.
 */
package fi.braretec.jump.hud;

import fi.braretec.framework.animation.FrameAnimation;
import fi.braretec.framework.screen.Drawable;

abstract class HudElement2 implements Drawable {
	protected String label;
	protected FrameAnimation sprite;
	protected float posX;
	protected float posY;

	public void setPosition(float x, float y) {
		this.posX = x;
		this.posY = y;
	}
}
