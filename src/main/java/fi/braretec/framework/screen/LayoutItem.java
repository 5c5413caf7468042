/*
 * Contract for items placed in a screen layout. Besides the input callbacks inherited from
 * InputListener, it exposes bounds, size and position setters, visibility, activity and focus
 * queries, and drawing into a SpriteBatch.
 */
package fi.braretec.framework.screen;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import fi.braretec.framework.collision.Rectangle;
import fi.braretec.framework.input.InputListener;

public interface LayoutItem extends InputListener {
	Rectangle getBounds();

	void setWidth(float width);

	void setSize(float width, float height);

	void setVisible(boolean b);

	float getX2();

	void setX(float x);

	void setPosition(float scrollX, float scrollY);

	float getY2();

	boolean isActive();

	void draw(SpriteBatch batch);

	boolean isTouchable();

	boolean isHidden();

	float getWidth();

	float getHeight();

	boolean isFocused();
}
