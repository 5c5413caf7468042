/*
 * Text label in the thin font, drawn in white.
 */
package fi.braretec.jump.hud;

import com.badlogic.gdx.graphics.Color;

import fi.braretec.jump.txts.Texts.Font;

final class ThinTextItem extends TextLabel {
  public ThinTextItem (String text) {
    super(text, Font.Thin);
    color = Color.WHITE;
  }
}
