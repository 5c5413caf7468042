/*
 * Contract for JumpHud2 panels, updated and drawn at the HUD's current slide position.
 */
package fi.braretec.jump.hud;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

interface HudPanel {

  void update(float dt, float x, float y);

  void draw(SpriteBatch batch, float x, float y);

}
