/*
 * Screen that shows a title box with a progress bar and, when the static showDialog flag allows, a
 * character discussion showing one of several hint texts. setProgress drives the bar.
 * requestConfirm either confirms at once or adds a single confirm button and keeps the callback.
 * That button, or the back action once the button is shown, then runs the callback. Before the
 * button appears, render draws the box, bar and title; afterwards it draws only the stage actors.
 */
package fi.braretec.jump.hud;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import fi.braretec.framework.Game;
import fi.braretec.framework.Settings2;
import fi.braretec.framework.library.TextBounds;
import fi.braretec.framework.screen.BaseScreen;
import fi.braretec.framework.screen.DiscussionEvent;
import fi.braretec.framework.screen.NinePatchFrame;
import fi.braretec.framework.screen.Widget;
import fi.braretec.jump.ColorPalette;
import fi.braretec.jump.JumpGame;
import fi.braretec.jump.TextLabel;
import fi.braretec.jump.data.Dialogs;
import fi.braretec.jump.menus.StatBar;
import fi.braretec.jump.txts.Texts;

public final class HintScreen extends BaseScreen {
  /**
   * Read in the constructor and in requestConfirm; when false, no discussion is built and
   * requestConfirm confirms immediately.
   */
  public static boolean showDialog;
  /**
   * When true at construction time, it forces showDialog off for this and every later screen until
   * showDialog is set again.
   */
  public static boolean dialogDone;
  private boolean buttonsShown;
  private float offsetX;
  private float offsetY;
  private BitmapFont font;
  private float lineHeight;
  private NinePatchFrame topicBox;
  private StatBar menu;
  private String title;
  private float titleX;
  private float titleY;
  private float backgroundColor;
  private DiscussionEvent discussion;
  private boolean discussionStarted;
  /**
   * Package-private so ConfirmClickListener can read it; only requestConfirm assigns it, on the
   * call that first shows the button.
   */
  ConfirmCallback2 callback;

  @Override
  public final void hide() {
  }
  public HintScreen() {
    // Centers a 1280x720 layout on a larger screen; for example, a height of 1080 gives offsetY
    // (1080 - 720) / 2 = 180.
    if (JumpGame.fullscreen) {

      offsetX = Settings2.halfWidth - 640;
      offsetY = (Settings2.height - 720) / 2;
    }
    font = JumpGame.texts.getDefaultFont(Texts.Font.Basic);
    lineHeight = JumpGame.texts.getFontSize(Texts.Font.Basic).y;

    topicBox = Game.audio.getNinePatch("topicBox9");

    menu = new StatBar("", 0, 100f);

    menu.setBarColors(ColorPalette.friendlyColor, ColorPalette.dangerColor);
    topicBox.setOffsetF(offsetX + 640, 350 + offsetY);
    topicBox.setFrameSize(250, 140);
    // The bar sits 400 units left of and 18 below the box's offset point.
    menu.setPosition(topicBox.getOffsetX() - 400, topicBox.getOffsetY() - 18);
    title = Texts.numberToText(937);
    TextBounds size = TextBounds.measure(font, title);
    // The title is centered horizontally on the box's X offset and raised one line height plus 55
    // above its Y offset.
    titleX = topicBox.getOffsetX() - size.width / 2;
    titleY = topicBox.getOffsetY() + lineHeight + 55;
    backgroundColor = ColorPalette.packedColor;
    if (dialogDone) {
      showDialog = false;
    }
    if (showDialog) {
      Dialogs.Builder builder = new Dialogs.Builder();
      Dialogs.Character actor = Dialogs.Character.Eden;
      int targetTextId = 1006;
      // The first time, while the counter is zero, text 1004 is always chosen; later picks are
      // random, and editor mode draws from a four-id list that lacks 1008.
      if (Game.getCounter("showHint") == 0) {
        targetTextId = 1004;
      }
      else if (JumpGame.editorMode) {
        int[] targets = { 1004, 1006, 1007, 1217 };
        int id = targets[Game.random.nextInt(targets.length)];
        targetTextId = id;
      } else {

        int[] targets = { 1004, 1006, 1007, 1008, 1217 };
        int id = targets[Game.random.nextInt(targets.length)];
        targetTextId = id;
      }
      // Incremented on every build, so only the very first dialog gets the fixed text.
      Game.incrementCounter("showHint");
      builder.addCharacter(actor, Texts.numberToText(targetTextId), true);
      discussion = builder.build();
      discussionStarted = false;
    }
  }

  @Override
  public final void onBack() {
    // Back does nothing until requestConfirm has shown the button.
    if (buttonsShown && callback != null) {
      callback.onConfirm();
    }
  }

  /**
   * Without a dialog, the given callback runs right away and is not stored; with one, only the
   * first call stores the callback and adds the button, and later calls are ignored while
   * buttonsShown stays true.
   */
  public final void requestConfirm(ConfirmCallback2 callback) {
    if (!showDialog) {
      callback.onConfirm();
    }
    else if (!buttonsShown) {
      this.callback = callback;

      Widget yesButton = new Widget(offsetX + 1150, 110, "yesButton");
      Widget btn;

      // In editor mode, a labeled TextLabel at the same spot replaces the yes button, which is
      // removed from the stack and never added.
      if (JumpGame.editorMode) {
        TextLabel label = new TextLabel(offsetX + 1150, 110, "OkButtonPC");
        btn = label;
        label.setText("start");
        removeActorFromStack(yesButton);
        label.setIcon(Game.audio.getAnimation("okIconPC", false));
        label.setClickListener(yesButton.getClickListener());
      }
      else {
        btn = yesButton;
      }

      // Whichever widget was chosen gets a ConfirmClickListener, which replaces any listener set
      // on it above.
      btn.setClickListener(new ConfirmClickListener(this));
      addActorToStack(btn);
      buttonsShown = true;
    }
  }

  @Override
  protected final void onShow() {
  }

  @Override
  protected final void onDialogResult(boolean back, int keyCode) {

  }

  @Override
  protected final void onTouchDown(float x, float y, int pointer, int button) {
  }

  @Override
  protected final void onTouchDragged(float x, float y, int pointer) {
  }

  @Override
  protected final void onTouchUp(float x, float y, int pointer, int button) {
  }

  @Override
  protected final void update(float dt) {

    // The bubble is laid out once, when the current element is first a DiscussionBubble; until
    // then the discussion still updates, but render does not draw it.
    if (discussion != null) {
      if (!discussionStarted) {
        if (discussion.getCurrent() instanceof DiscussionBubble) {
          DiscussionBubble bubble = (DiscussionBubble) discussion.getCurrent();
          bubble.layout((int) (650 + offsetX), 100);
          discussionStarted = true;
        }
      }
      discussion.update(dt);
    }
  }

  @Override
  public final void render() {
    SpriteBatch batch = renderer.begin();
    if (discussionStarted) {
      discussion.draw(batch);
    }
    if (!buttonsShown) {

      batch.setPackedColor(backgroundColor);
      topicBox.draw(batch);
      menu.drawBar(batch);
      font.setColor(Color.WHITE);
      font.draw(batch, title, titleX, titleY);
    }
    else {
      drawActors();
    }

    renderer.batch.end();
  }

  @Override
  protected final void onHide() {
    // Clears the actors and drops the discussion; buttonsShown and callback keep their values.
    getStage().clear();
    discussion = null;

  }

  /**
   * Float percentage, for example order 3 of batchId 12 gives 25; a batchId of zero gives
   * Infinity, or NaN when order is also zero.
   */
  public final void setProgress(int order, int batchId) {
    float pc = ((float) order / batchId * 100f);

    menu.setValueAndMax(pc, 100f);

  }

}
