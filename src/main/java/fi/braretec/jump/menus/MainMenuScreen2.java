/*
 * Turns the inherited main menu into a desktop layout. On show, it replaces the play, cloud,
 * credits and language buttons with "NeutralButtonPC" labels, adds options and quit buttons, and
 * sets all six in one centered row inside a tooltip frame at y 50. render draws the background
 * animation at the current elapsedTime, then the frame, then a version label in the bottom-right
 * corner, then the actors on top. update advances elapsedTime by the shared PartGroup.time, not by
 * its own delta.
 */
package fi.braretec.jump.menus;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import fi.braretec.framework.Game;
import fi.braretec.framework.Settings2;
import fi.braretec.framework.animation.FrameAnimation;
import fi.braretec.framework.animation.PartGroup;
import fi.braretec.framework.screen.NinePatchFrame;
import fi.braretec.jump.ColorPalette;
import fi.braretec.jump.JumpAchievements;
import fi.braretec.jump.JumpGame;
import fi.braretec.jump.TextLabel;
import fi.braretec.jump.txts.Texts;

public final class MainMenuScreen2 extends MainMenuScreen {
  private TextLabel optionsButton;
  private TextLabel quitButton;
  /**
   * Drawn centered on screen, keyed by elapsedTime.
   */
  private FrameAnimation background;
  private NinePatchFrame tooltipBox;
  /**
   * Sum of PartGroup.time over all updates; it drives the background animation.
   */
  private float elapsedTime;
  private BitmapFont font;
  private String versionText;

  @Override
  protected final void onShow() {
    super.onShow();

    this.font = JumpGame.texts.getDefaultFont(Texts.Font.ToolTip);
    // The version label is this platform string with three fixed prefixes removed and a "v" added
    // in front.
    String version = Game.getInstance().platform.getPlatformLanguage();
    version = version.replace("early_", "");
    version = version.replace("steam_", "");
    version = version.replace("gog_", "");
    version = "v" + version;
    this.versionText = version;
    this.background = Game.audio.getAnimation("backgroundPC", false);
    this.tooltipBox = Game.audio.getNinePatch("tooltip9Box");
    // Skipped when no play-services object is set.
    if (JumpAchievements.playServices != null) {
      JumpAchievements.playServices.clear();
    }

    this.menuAnimation.setLooping(false);
    // buttonSpacing is the distance between button centers. boxShrink is subtracted from the frame
    // width, so a negative value widens the frame.
    float buttonSpacing = 200.0F;
    int boxShrink = 20;
    // Narrow screens get tighter button spacing
    if (Gdx.graphics.getWidth() < 1450) {
      buttonSpacing = 175.0F;
      boxShrink = -10;
    }

    // Centers six buttons on the screen. At width 1920 with spacing 200 the first center is 960 -
    // 600 + 100 = 460, then 660, 860 and on to 1460, so the row's midpoint is 960.
    float buttonX = Settings2.width / 2 - 6.0F * buttonSpacing / 2.0F + buttonSpacing / 2.0F;
    // The frame spans the row: 6 * 200 - 20 = 1180 wide, or 6 * 175 + 10 = 1060 on narrow screens.
    // It is 80 tall and centered on the buttons' y of 50.
    this.tooltipBox.setFrameSize(6.0F * buttonSpacing - boxShrink, 80.0F);
    this.tooltipBox.setOffsetF(Settings2.width / 2, 50.0F);
    TextLabel button;
    (button = new TextLabel(0.0F, 0.0F, "NeutralButtonPC")).setText("play");
    // The old button leaves the actor stack before its field is overwritten; otherwise the old and
    // new buttons would both be drawn and take clicks.
    this.removeActorFromStack(this.playButton);
    button.setIcon(Game.audio.getAnimation("playIconPC", false));
    // Takes the listener from the old button while the field still points to it, so the new look
    // keeps the base menu's behavior.
    button.setClickListener(this.playButton.getClickListener());
    this.playButton = button;
    this.addActorToStack(this.playButton);
    this.playButton.setPosition2(buttonX, 50.0F);
    // Each button moves the next one right by one spacing.
    buttonX += buttonSpacing;
    (button = new TextLabel(0.0F, 0.0F, "NeutralButtonPC")).setText("cloud");
    this.removeActorFromStack(this.cloudSaveButton);
    button.setIcon(Game.audio.getAnimation("cloudsavePC", false));
    // Unlike the other replaced buttons, cloud gets its own listener instead of the inherited one.
    button.setClickListener(new CloudSaveClickListener(this));
    this.cloudSaveButton = button;
    this.addActorToStack(this.cloudSaveButton);
    this.cloudSaveButton.setPosition2(buttonX, 50.0F);
    buttonX += buttonSpacing;
    (button = new TextLabel(0.0F, 0.0F, "NeutralButtonPC")).setText("credits");
    this.removeActorFromStack(this.infoButton);
    button.setIcon(Game.audio.getAnimation("creditsIconPC", false));
    button.setClickListener(this.infoButton.getClickListener());
    this.infoButton = button;
    this.addActorToStack(this.infoButton);
    this.infoButton.setPosition2(buttonX, 50.0F);
    buttonX += buttonSpacing;
    (button = new TextLabel(0.0F, 0.0F, "NeutralButtonPC")).setText("Language");
    this.removeActorFromStack(this.flagButton);
    button.setIcon(Game.audio.getAnimation("languageIconPC", false));
    button.setClickListener(this.flagButton.getClickListener());
    this.flagButton = button;
    this.addActorToStack(this.flagButton);
    this.flagButton.setPosition2(buttonX, 50.0F);
    buttonX += buttonSpacing;
    // Options and quit are new buttons, so nothing is removed for them.
    this.optionsButton = new TextLabel(0.0F, 0.0F, "NeutralButtonPC");
    this.optionsButton.setText("options");
    this.optionsButton.setIcon(Game.audio.getAnimation("optionsIconPC", false));
    this.optionsButton.setClickListener(new OptionsClickListener(this));
    this.addActorToStack(this.optionsButton);
    this.optionsButton.setPosition2(buttonX, 50.0F);
    buttonX += buttonSpacing;
    this.quitButton = new TextLabel(0.0F, 0.0F, "NeutralButtonPC");
    this.quitButton.setText("quit");
    this.quitButton.setIcon(Game.audio.getAnimation("quitIconPC", false));
    this.quitButton.setClickListener(new QuitClickListener(this));
    this.addActorToStack(this.quitButton);
    this.quitButton.setPosition2(buttonX, 50.0F);
  }

  @Override
  public final void render() {
    SpriteBatch batch = this.renderer.begin();
    this.background.draw(this.elapsedTime, Settings2.halfWidth, Settings2.halfHeight, batch);
    // Sets the batch's packed color before the frame is drawn.
    batch.setPackedColor(ColorPalette.packedColor);
    this.tooltipBox.draw(batch);
    this.font.setColor(Color.WHITE);
    // The version text sits 90 px left of the right edge and 20 px up.
    this.font.draw(batch, this.versionText, Settings2.width - 90, 20.0F);
    // Actors are drawn after the background and frame, so the buttons stay on top.
    this.drawActors();
    this.renderer.batch.end();
  }

  @Override
  protected final void update(float delta) {
    super.update(delta);
    this.elapsedTime += PartGroup.time;
  }
}
