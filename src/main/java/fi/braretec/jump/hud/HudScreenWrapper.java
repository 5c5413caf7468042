/*
 * Adapts an UpgradeHudElement to the Trackable interface by forwarding every call to the wrapped
 * element, so the element can be tracked as a screen actor.
 */
package fi.braretec.jump.hud;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import fi.braretec.framework.screen.Trackable;

public final class HudScreenWrapper implements Trackable
{
  public UpgradeHudElement element;

  public HudScreenWrapper(UpgradeHudElement source)
  {
    this.element = source;
  }

  @Override
  public final void draw(SpriteBatch batch) {
    // The base comes first and the overlay second, so overlay graphics land on top of the
    // element's own drawing.
    this.element.draw(batch);
    this.element.drawOverlay(batch);
  }

  @Override
  public final float getX() {
    return this.element.getX();
  }

  @Override
  public final float getY() {
    return this.element.getY();
  }

  @Override
  public final boolean isActionDone() {
    return this.element.isActionDone();
  }

  @Override
  public final boolean isHeld() {
    return this.element.isHeld();
  }

  @Override
  public final boolean isComplete() {
    return this.element.isComplete();
  }

  @Override
  public final void update(float deltaTime) {
    this.element.update(deltaTime);
  }
}
