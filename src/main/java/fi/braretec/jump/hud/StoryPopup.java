/*
 * Full-screen story dialog that lays three frames over a 1280 by 720 area centred on the screen: a
 * large head frame on the left for the illustration and story text, and a topic frame above a
 * tooltip frame on the right for a portrait and biography. setType switches which text and image
 * are shown, and onEnemy supplies a title and subtitle centred over the two upper frames. Option
 * buttons added by addOption switch the type on click through StoryClickListener. Fonts, images
 * and text tables come from the StoryIllustration base class.
 */
package fi.braretec.jump.hud;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import fi.braretec.framework.Game;
import fi.braretec.framework.Settings2;
import fi.braretec.framework.animation.PartGroup;
import fi.braretec.framework.library.TextBounds;
import fi.braretec.framework.screen.ActorGroup;
import fi.braretec.framework.screen.NinePatchFrame;
import fi.braretec.jump.ColorPalette;
import fi.braretec.jump.TextLabel;
import fi.braretec.jump.hud.DialogPopup.StoryIllustration;
import fi.braretec.jump.hud.DialogPopup.StoryIllustration.StoryType;
import fi.braretec.jump.library.MapParameters;

public final class StoryPopup extends StoryIllustration {
  private NinePatchFrame headBox;
  private NinePatchFrame topicBox;
  private NinePatchFrame tooltipBox;

  private Color textColor;
  /**
   * Packed colour, as float bits, for the box behind the story text.
   */
  private float accentColor;

  private String title;
  private String subtitle;
  private String bio;
  /**
   * Half widths are cached in onEnemy so draw can centre the titles without measuring each frame.
   */
  private float titleHalfWidth;
  private float subtitleHalfWidth;

  public StoryPopup (ActorGroup out) {
    super(out);
    headBox = Game.audio.getNinePatch("topic9Box");
    topicBox = Game.audio.getNinePatch("topic9Box");
    tooltipBox = Game.audio.getNinePatch("tooltip9Box");

    final float total_width = 1280;
    final float total_height = 720;
    // Offsets centre the 1280 by 720 area when the screen is larger, or are negative when it is
    // smaller.
    final float offset_x = (Settings2.width - total_width) / 2.0f;
    final float offset_y = (Settings2.height - total_height) / 2.0f;

    final float margin = 5;

    headBox.setFrameSize(844.80005f, 710);
    // With the head frame 844.8 wide, the tooltip frame is 1280 - 844.8 - 20 = 415.2 wide and 150
    // high; the topic frame shares that width and is 720 - 150 - 20 + 4 = 554 high.
    tooltipBox.setFrameSize(total_width - headBox.getFrameWidth() - 20, 150);
    topicBox.setFrameSize(tooltipBox.getFrameWidth(), total_height - tooltipBox.getFrameHeight() - 20 + 4);

    // Offsets are frame centres. Without screen offset, the head centre is at (427.4, 360), the
    // topic centre at (1062.4, 438) and the tooltip centre at (1062.4, 81), giving 5-unit gaps
    // between the right frames and 10 units free on the right edge.
    headBox.setOffsetF(offset_x + (headBox.getFrameWidth()/2 + margin), headBox.getFrameHeight()/2 + margin + offset_y);
    topicBox.setOffsetF(headBox.getOffsetX() + headBox.getFrameWidth()/2 + topicBox.getFrameWidth()/2 + margin, offset_y + (total_height - topicBox.getFrameHeight()/2 - margin));
    tooltipBox.setOffsetF(topicBox.getOffsetX(), topicBox.getOffsetY() - topicBox.getFrameHeight()/2 - tooltipBox.getFrameHeight()/2 - margin);

    // 80 percent of the head frame, i.e. 675.84 wide.
    maxWidth = headBox.getFrameWidth() * 0.8f;
    textColor = ColorPalette.makeColor(5, 41, 51, 255);
    accentColor = ColorPalette.makeColor(8, 120, 155, 255).toFloatBits();
  }

  @Override
  public void draw (SpriteBatch batch) {
    preloadNext();
    // Frames are tinted with the palette colour, then the batch goes back to white so images draw
    // untinted.
    batch.setPackedColor(ColorPalette.packedColor);
    headBox.draw(batch);
    topicBox.draw(batch);
    tooltipBox.draw(batch);
    batch.setPackedColor(PartGroup.WHITE_BITS);

    if (null != image) {
      imageScale = 0.4f;
      image.draw(0, headBox.getOffsetX(), headBox.getOffsetY() + 80, imageScale, 0f, batch);
    }
    if (null != headImage) {
      headImage.draw(0, topicBox.getOffsetX(), topicBox.getOffsetY() + 55, 1, 0f, batch);
    }

    // Title and subtitle stay hidden until onEnemy sets them. Both share the head frame's top
    // line, but each is centred on its own frame.
    if (null != title) {
      font.setColor(textColor);
      font.draw(batch, title, headBox.getOffsetX() - titleHalfWidth, headBox.getOffsetY() + headBox.getFrameHeight() / 2 - 12);
      font.draw(batch, subtitle, topicBox.getOffsetX() - subtitleHalfWidth, headBox.getOffsetY() + headBox.getFrameHeight() / 2 - 12);
    }
    // Story text and biography use the base colour, not the title colour.
    font.setColor(color);
    if (null != text) {
      batch.setPackedColor(accentColor);
      popupBox.draw(batch);
      font.draw(batch, text, offsetX, offsetY, maxWidth, 8, true);
    }
    if (null != bio) {
      // The biography wraps at 90 percent of the topic frame, starting 45 percent left of its
      // centre, so it is centred in that frame.
      font.draw(batch, bio, topicBox.getOffsetX() - topicBox.getFrameWidth()*0.45f, topicBox.getOffsetY() - 120, topicBox.getFrameWidth() * 0.9f, 8, true);
    }
  }

  @Override
  public void setType (StoryType t) {
    // Does nothing if the type is unchanged.
    if (storyType != t) {
      storyType = t;

      // Head portrait and biography are loaded once, on the first type change.
      if (null == headImage) {
        String image1 = imageByType.get(StoryType.Head);
        headImage = getImage(image1);
        bio = textByType.get(StoryType.Bio);
      }

      // A type with no text or image keeps the text or image already shown.
      String lines = textByType.get(t);
      if (null != lines) {
        layoutText(lines);
      }
      String image2 = imageByType.get(t);
      if (null != image2) {
        image = getImage(image2);
      }
    }
  }

  @Override
  protected void layoutText (String lines) {
    super.layoutText(lines);
    // The text's left edge is 40 percent of the head frame's width left of its centre, i.e. 337.92
    // units.
    offsetX = headBox.getOffsetX() - 0.4f * headBox.getFrameWidth();
    float top = popupBox.getOffsetY();

    popupBox.setOffsetF(offsetX + popupBox.getFrameWidth() / 2.0f - 20, headBox.getOffsetY() - 250);

    // offsetY moves by as much as the box did, so the text keeps its place inside the box. A box
    // moved from y 400 to 110 lowers the text by 290.
    float offsetDiff = popupBox.getOffsetY() - top;
    offsetY += offsetDiff;
  }

  @Override
  public void onEnemy (MapParameters.Enemy e, String name, String faction) {
    // The title is the faction, then the name; the subtitle is the enemy value's string form.
    title = faction + " " + name;
    subtitle = e.toString();
    titleHalfWidth = TextBounds.measure(font, title).width/2;
    subtitleHalfWidth = TextBounds.measure(font, subtitle).width/2;
  }

  @Override
  public void addOption (final String name, float x, float y, final StoryType targetType) {
    TextLabel label = new TextLabel(x, y, "OkButtonPC");
    label.setText(name);

    // The option named "mission" or "story" gets its own icon; any other name gets the OK icon.
    String icon = "okIconPC";
    if (name.equals("mission")) {
      icon = "missionIcon1PC";
    } else if (name.equals("story")) {
      icon = "storyIcon1PC";
    }

    label.setIcon(Game.audio.getAnimation(icon, false));
    label.setClickListener(new StoryClickListener(this, targetType));
    actorGroup.addActor(label);
  }
}
