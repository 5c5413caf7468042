/*
 * Contract for elements on the upgrade screen, adding to the framework's Finishable, Completable
 * and Element roles. Each element can be selected and focused, positioned instantly or with
 * animation, tinted, shown or hidden, hit-tested at a point, and bound to one Targetable item.
 */
package fi.braretec.jump.hud;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;

import fi.braretec.framework.screen.Completable;
import fi.braretec.framework.screen.Element;
import fi.braretec.framework.screen.Finishable;
import fi.braretec.space.items.Targetable;

public interface UpgradeHudElement extends Finishable, Completable, Element {

  void deselect();

  boolean isSelectable();

  void setPosition(float x, float y);

  void setPositionAnimated(float x, float y, boolean animated);

  void drawOverlay(SpriteBatch batch);

  void setCenter(Vector2 center);

  void attachItem(Targetable item);

  void setEnabled(boolean enabled);

  void setAlpha(float alpha);

  void setVisible(boolean visible);

  boolean hitTest(float x, float y);

  void setFocused(boolean focused);

  Targetable getItem();

  @Override
  void draw(SpriteBatch batch);

  Vector2 getPosition();
}
