package fi.braretec.framework.screen;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

/**
 * An object that is on screen, has an attribute to tell on what screen it is on
 * and can receive events
 * 
 */
public interface ScreenElement extends TutorialEventListener {

	/**
	 * Called to move this state, no matter what the state, update should be
	 * called every time
	 * 
	 * @param delta
	 */
	public void update(float delta);

	/**
	 * Set the container this element is on, determines when the object will be
	 * updated/drawn
	 * 
	 * @param container
	 */
	public void setAttachedTo(Container container);

	/**
	 * Called to draw this object
	 * 
	 * @param batch
	 */
	public void draw(SpriteBatch batch);

}
