/*
 * Draws the selected sector's name centered on the HUD position, plus an optional SectorMapPanel
 * and info text. JumpHud2.selectSector writes the package-private fields, update keeps the map in
 * step with the slide, and only touchUp is forwarded to the map.
 */
package fi.braretec.jump.hud;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import fi.braretec.framework.input.InputListener;
import fi.braretec.jump.JumpGame;
import fi.braretec.jump.txts.Texts;

final class SectorInfoPanel implements InputListener, HudPanel {
  final JumpScreen screen;
  BitmapFont font;
  float lineHeight;
  String sectorName;
  float textHalfWidth;
  float textY;
  String infoText;

  public SectorInfoPanel(JumpScreen screen) {
    this.screen = screen;
    font = JumpGame.texts.getDefaultFont(Texts.Font.Basic);
    lineHeight = JumpGame.texts.getFontSize(Texts.Font.Basic).y;
    sectorName = "";
  }

  /**
   * Null when the selected sector was too far for a map; set by JumpHud2.selectSector.
   */
  SectorMapPanel sectorMap;

  @Override
  public final void draw(SpriteBatch batch, float offsetX, float offsetY) {
    font.setColor(Color.WHITE);
    // The name sits 10 units lower in editor mode (222 versus 232 above the offset).
    if (JumpGame.editorMode)
      font.draw(batch, sectorName, offsetX - textHalfWidth, 222 + offsetY + textY);
    else
      font.draw(batch, sectorName, offsetX - textHalfWidth, 232 + offsetY + textY);
    if (sectorMap != null)
      sectorMap.draw(batch);
    if (infoText != null) {
      font.draw(batch, infoText, offsetX - 350, 200 + offsetY);
    }

  }

  @Override
  public final void update(float dt, float offsetX, float offsetY) {
    // Called every frame with the slide position, so the map moves with the HUD; the map adds 20
    // to Y itself.
    if (sectorMap != null)
      sectorMap.setOffset(offsetX, offsetY);
  }

  @Override
  public final void touchDown(float x, float y, int pointer, int button) {
  }

  @Override
  public final void touchUp(float x, float y, int pointer, int button) {
    if (sectorMap != null)
      sectorMap.touchUp(x, y, pointer, button);

  }

  @Override
  public final void touchDragged(float x, float y, int pointer) {

  }

  @Override
  public final void mouseMoved(int x, int y) {

  }

  @Override
  public final void scrolled(int amount) {

  }
}
