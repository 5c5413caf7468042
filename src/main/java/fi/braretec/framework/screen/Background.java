/*
 * Declares something drawn behind a widget, given the widget's animation time and position.
 */
package fi.braretec.framework.screen;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public abstract interface Background
{
  public abstract void drawBackground(SpriteBatch batch, float stateTime, float x, float y);
}
