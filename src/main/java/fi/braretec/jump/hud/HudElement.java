/*
 * Contract for HUD pieces that are positioned, drawn with a SpriteBatch, released, and report
 * their size.
 */
package fi.braretec.jump.hud;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

interface HudElement {

	public abstract void setPosition(int posX, int posY);

	public abstract void draw(SpriteBatch batch);

	public void release();
	
	public int getHeight();
	
	public int getWidth();
	
}
