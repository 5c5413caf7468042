package fi.braretec.jump.hud;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import fi.braretec.framework.library.TextBounds;
import fi.braretec.jump.data.Dialogs.Character;
import fi.braretec.jump.txts.Texts.Font;

/**
 * Dialog line with the speaker's portrait drawn at the left and the text wrapped to 400 below it.
 */
final class CharacterSpeechItem extends AnimatedDialogLine {
  public CharacterSpeechItem (Character character, String line, Font f) {
    super(character, line, f);
    maxWidth = 400;
    yOffset += 70;
  }

  @Override
  public void setPosition (int x, int y) {
    super.setPosition(x, y);

    posX2 = x;

    // Text shifts right by the portrait's frame width, at least 100.
    posX += Math.max(animation.getFrameWidth(0), 100);
    // Portrait y is capped: offsetY contributes at most 80.
    posY2 = Math.min(80, offsetY) + y + yOffset;
  }

  @Override
  public void draw (SpriteBatch batch) {
    if (null != font) {
      animation.draw(0, posX2, posY2, batch);
      font.setColor(color);
      font.draw(batch, text, posX2 - offsetX + 40, posY2 - 150, maxWidth, 8, true);
    }
  }

  @Override
  protected TextBounds layoutText (String l, Font f) {
    TextBounds b = super.layoutText(l, f);
    // Height covers the portrait height plus twice the text height, with at least 100 for the text.
    height = (int)(animation.getFrameHeight(0) + Math.max(b.height * 2, 100));
    offsetX = TextBounds.measureWrapped(font, l, maxWidth).width / 2;
    return b;
  }
}
