/*
 * Declares an add-on that a widget updates each frame and draws at its own position.
 */
package fi.braretec.framework.screen;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public abstract interface Attachment
{
  public abstract void draw(SpriteBatch batch, float x, float y);

  public abstract void update(float delta);
}
