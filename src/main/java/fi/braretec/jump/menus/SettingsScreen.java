/*
 * A settings dialog with two vertical scroll lists. The left list holds option rows built by
 * addItems: sliders in VolumeSettingItem rows and toggles in ToggleSettingButton rows. The right
 * list holds one JumpKeyButton per DesktopHud.JumpKeys value. Touch, drag, scroll and mouse-move
 * events go to both lists, and update and render drive them each frame. Settings live in
 * settings.xml in the working directory. onHide writes every key binding and every option row's
 * label and value. The static loadSettings reads them back, matching options by label. In editor
 * mode, open also adds scrollbars and ok, default and reset buttons.
 */
package fi.braretec.jump.menus;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import fi.braretec.framework.Game;
import fi.braretec.framework.Settings2;
import fi.braretec.framework.collision.Rectangle;
import fi.braretec.framework.library.TextBounds;
import fi.braretec.framework.screen.Dialog;
import fi.braretec.framework.screen.LayoutItem;
import fi.braretec.framework.screen.NinePatchFrame;
import fi.braretec.framework.screen.ScrollList;
import fi.braretec.jump.ColorPalette;
import fi.braretec.jump.GameSounds;
import fi.braretec.jump.GameSounds$GameSound;
import fi.braretec.jump.GameState;
import fi.braretec.jump.JumpGame;
import fi.braretec.jump.TextLabel;
import fi.braretec.jump.UiLibrary;
import fi.braretec.jump.hud.DesktopHud;
import fi.braretec.jump.hud.JumpHudScreen;
import fi.braretec.jump.txts.Texts;
import fi.braretec.space.items.SurpriseBox;
import fi.braretec.space.effects.SectorRenderer;
import fi.braretec.utils.AttributeList;
import fi.braretec.utils.CameraControllerImpl;
import fi.braretec.utils.CameraListener;
import fi.braretec.utils.FastXMLReader;
import fi.braretec.utils.TouchController;
import fi.braretec.utils.XmlNode;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;

public final class SettingsScreen extends Dialog {
   /**
    * Shared formatter with at most one fraction digit: 2.0 prints as "2" and 1.75 as "1.8".
    */
   static DecimalFormat decimalFormat = new DecimalFormat("##.#");
   /**
    * When non-null, onBack resets this button and clears the field instead of closing the dialog.
    */
   JumpKeyButton popupList;
   private TextLabel defaultButton;
   private TextLabel resetButton;
   private NinePatchFrame topicBox;
   /**
    * The processor active when the dialog was built; onHide puts it back if another one replaced
    * it.
    */
   InputProcessor inputProcessor;
   /**
    * Width of each list and the base for the frame's size and list positions.
    */
   private float columnWidth;
   /**
    * Height of a whole list, not of one row: option rows get 500 / 8 = 62.5 and key rows 500 / 10
    * = 50.
    */
   private float rowHeight;
   private ScrollList leftList;
   ScrollList rightList;

   // Restores the default control options and rebuilds the option list
   static void restoreDefaults(SettingsScreen screen) {
      // Needs GameState.instance with a HUD screen.
      JumpHudScreen hud = GameState.instance.getHudScreen();
      hud.getInputHandler().setEdgeScroll(false);
      hud.getInputHandler().setPanSpeed(2.0F);
      hud.getInputHandler().setZoomSpeed(2.0F);
      ((CameraControllerImpl) hud.getInputHandler().getHandler()).computeZoomLevels(0.15F);
      DesktopHud.instance.setScrollEnabled(true);
      DesktopHud.instance.setAutoMove(false);
      SurpriseBox.soundEnabled = true;
      GameState.enabled = true;
      SectorRenderer.tintDisabled = false;
      // Rebuilds the rows so the new values show.
      screen.addItems();
   }

   public SettingsScreen() {
      super("yesButton", null, null);
      this.topicBox = Game.audio.getNinePatch("topic9Box");
      // Captured before anything in the dialog can change the input processor.
      this.inputProcessor = Gdx.input.getInputProcessor();
      this.columnWidth = 550.0F;
      this.rowHeight = 500.0F;
      // Starts left of center at (halfWidth - 550, halfHeight - 500), which is (410, 40) on a
      // 1920x1080 screen; open moves the list inside the frame later.
      Rectangle bounds = new Rectangle(Settings2.halfWidth - this.columnWidth,
            Settings2.halfHeight - this.rowHeight, this.columnWidth, this.rowHeight);
      Rectangle view = new Rectangle(Settings2.halfWidth - this.columnWidth,
            Settings2.halfHeight - this.rowHeight, this.columnWidth, this.rowHeight);
      this.leftList = new ScrollList(bounds, view, ScrollList.Mode.Vertical, ScrollList.FillStrategy.FromTop);
      this.leftList.setScaleLimit(false, 1.0F);
      this.leftList.setSpacing(this.columnWidth, this.rowHeight / 8.0F);
      this.leftList.setPadding(0.0F, 0.0F);
      // Fills leftList, so it must run after that list is created and spaced.
      this.addItems();
      // The right list starts right of center; open repositions it too.
      bounds = new Rectangle(Settings2.halfWidth + this.columnWidth,
            Settings2.halfHeight - this.rowHeight, this.columnWidth, this.rowHeight);
      view = new Rectangle(Settings2.halfWidth + this.columnWidth,
            Settings2.halfHeight - this.rowHeight, this.columnWidth, this.rowHeight);
      this.rightList = new ScrollList(bounds, view, ScrollList.Mode.Vertical, ScrollList.FillStrategy.FromTop);
      this.rightList.setScaleLimit(false, 1.0F);
      float keyRowHeight = this.rowHeight / 10.0F;
      this.rightList.setSpacing(this.columnWidth, keyRowHeight);
      this.rightList.setPadding(0.0F, 0.0F);
      DesktopHud.JumpKeys[] allKeys = DesktopHud.JumpKeys.values();

      // One key button per enum constant, in declaration order.
      for (DesktopHud.JumpKeys key : allKeys) {
         this.rightList.addItem(new JumpKeyButton(this, key, keyRowHeight));
      }

   }

   /**
    * Returns a key's display text from the numbered text table; a constant without a case falls
    * back to its enum name.
    */
   public static String keyLabel(DesktopHud.JumpKeys keys) {
      String label;
      switch (keys) {
      case Action:
         label = Texts.numberToText(1427);
         break;
      case AddSelection:
         label = Texts.numberToText(1425);
         break;
      case AddWaypoint:
         label = Texts.numberToText(1428);
         break;
      case All:
         label = Texts.numberToText(1432);
         break;
      case Down:
         label = Texts.numberToText(1419);
         break;
      case DragMap:
         label = Texts.numberToText(1421);
         break;
      case Jump:
         label = Texts.numberToText(1436);
         break;
      case Left:
         label = Texts.numberToText(1418);
         break;
      case LookAt:
         label = Texts.numberToText(1434);
         break;
      case OpenFormation:
         label = Texts.numberToText(1416);
         break;
      case OpenInv:
         label = Texts.numberToText(1415);
         break;
      case OpenMap:
         label = Texts.numberToText(1414);
         break;
      case Pause:
         label = Texts.numberToText(1400);
         break;
      case RemoveSelection:
         label = Texts.numberToText(1426);
         break;
      case Repair:
         label = Texts.numberToText(1435);
         break;
      case Right:
         label = Texts.numberToText(1420);
         break;
      case Select:
         label = Texts.numberToText(1424);
         break;
      case Ship1:
         label = Texts.numberToText(1429);
         break;
      case Ship2:
         label = Texts.numberToText(1430);
         break;
      case Ship3:
         label = Texts.numberToText(1431);
         break;
      case Speed1X:
         label = Texts.numberToText(1438);
         break;
      case Speed2X:
         label = Texts.numberToText(1439);
         break;
      case Stop:
         label = Texts.numberToText(1433);
         break;
      case Teleport:
         label = Texts.numberToText(1437);
         break;
      case Up:
         label = Texts.numberToText(1417);
         break;
      case ZoomIn:
         label = Texts.numberToText(1422);
         break;
      case ZoomOut:
         label = Texts.numberToText(1423);
         break;
      // Covers any JumpKeys constant added later without its own case.
      default:
         label = keys.toString();
      }

      return label;
   }

   @Override
   public final void onBack() {
      // A pending key button takes the back action first, so the first back press does not close
      // the dialog.
      if (this.popupList != null) {
         this.popupList.reset();
         this.popupList = null;
      } else {
         super.onBack();
      }

   }

   /**
    * Binds the saved keys, then builds a throwaway SettingsScreen just to reach its option rows and applies saved
    * values matched by label. Missing nodes leave that setting unchanged, and with no file nothing is
    * loaded.
    */
   public static void loadSettings() {
      // the built-in key layout first; the keys that settings.xml holds (as onHide writes them) replace it
      DesktopHud.JumpKeys.bindDefaultKeys();
      // Resolved against the working directory, the same path that onHide writes.
      File file = new File(System.getProperty("user.dir") + "/settings.xml");
      if (file.exists()) {
         XmlNode root = FastXMLReader.parseFile(file);
         // A file that fails to parse, or has an empty root, leaves everything at the defaults
         // bound above.
         if (root != null && root.hasChildren()) {
            XmlNode keys = root.getChildNamed("keys");
            if (keys != null && keys.hasChildren()) {
               for (XmlNode node : keys.getFirstChild()) {
                  // valueOf throws IllegalArgumentException for a name that is not a JumpKeys
                  // constant, which stops the rest of the load.
                  DesktopHud.JumpKeys key = DesktopHud.JumpKeys.valueOf(node.getName());
                  // With bm="true", b is an index into MouseKeys.values(); otherwise it is a key
                  // code. An index outside that array throws.
                  if (node.getBoolean("bm", false))
                     key.bindMouseKey(DesktopHud.MouseKeys.values()[node.getInt("b")]);
                  else
                     key.setBoundKey(node.getInt("b"));
                  // Same rule for the alternative binding, using am and a.
                  if (node.getBoolean("am", false))
                     key.bindMouseAlternative(DesktopHud.MouseKeys.values()[node.getInt("a")]);
                  else
                     key.setBoundAlternative(node.getInt("a"));
               }
            }
            XmlNode options = root.getChildNamed("options");
            if (options != null && options.hasChildren()) {
               // The throwaway screen's constructor runs addItems, so this needs the HUD to exist;
               // its rows change the real settings through their setting and source objects.
               for (LayoutItem item : new SettingsScreen().leftList) {
                  if (item instanceof ToggleSettingButton) {
                     ToggleSetting setting = ((ToggleSettingButton) item).setting;
                     XmlNode node = options.getChildNamed(setting.getLabel());
                     if (node != null) {
                        // A node without v turns the toggle off.
                        setting.setEnabled(node.getBoolean("v", false));
                     }
                     continue;
                  }
                  if (item instanceof VolumeSettingItem) {
                     VolumeSource source = ((VolumeSettingItem) item).slider.source;
                     XmlNode node = options.getChildNamed(source.getLabel());
                     if (node != null) {
                        // A node without v sets the value to 0.
                        source.setValue(node.getInt("v", 0));
                     }
                  }
               }
            }
         }
      }

   }

   @Override
   protected final void onHide() {
      super.onHide();
      // Undoes any input processor a key button may have installed while the dialog was open.
      if (Gdx.input.getInputProcessor() != this.inputProcessor) {
         Gdx.input.setInputProcessor(this.inputProcessor);
      }

      File file = new File(System.getProperty("user.dir") + "/settings.xml");
      // Only an existing file is rewritten; with no file, nothing is saved.
      if (file.exists()) {
         XmlNode oldRoot = FastXMLReader.parseFile(file);
         // A fresh root keeps the old root's attributes, but all child nodes are rebuilt from
         // current state.
         XmlNode root = FastXMLReader.createElement("settings");
         if (oldRoot != null && oldRoot.hasAttributes()) {
            for (AttributeList attribute : oldRoot.getAttributes()) {
               root.setAttribute(attribute.getName(), attribute.getValue());
            }
         }

         XmlNode keysNode = root.createChild("keys");
         for (DesktopHud.JumpKeys key : DesktopHud.JumpKeys.values()) {
            // The node name comes from toString and loadSettings reads it back with valueOf, so
            // these must stay equal.
            XmlNode keyNode = keysNode.createChild(key.toString());
            int boundKey = key.getBoundKey();
            int boundAlternative = key.getBoundAlternative();
            // Mouse bindings get bm="true" so loadSettings reads b as a MouseKeys index and not a
            // key code.
            if (key.isMouseKey()) {
               keyNode.setAttribute("b", boundKey);
               keyNode.setAttribute("bm", "true");
            } else {
               keyNode.setAttribute("b", boundKey);
            }

            if (key.isMouseKeyAlt()) {
               keyNode.setAttribute("a", boundAlternative);
               keyNode.setAttribute("am", "true");
            } else {
               keyNode.setAttribute("a", boundAlternative);
            }
         }

         XmlNode optionsNode = root.createChild("options");
         // Each toggle or volume row becomes a child named by its label with a v attribute, such
         // as v="true" or v="75"; other rows are skipped.
         for (LayoutItem item : this.leftList) {
            String label;
            String value;
            if (item instanceof ToggleSettingButton) {
               ToggleSetting setting = ((ToggleSettingButton) item).setting;
               label = setting.getLabel();
               value = Boolean.toString(setting.isEnabled());
            } else if (item instanceof VolumeSettingItem) {
               VolumeSource source = ((VolumeSettingItem) item).slider.source;
               label = source.getLabel();
               value = Integer.toString(source.getValue());
            } else {
               value = null;
               label = null;
            }

            if (label != null && value != null) {
               optionsNode.createChild(label).setAttribute("v", value);
            }
         }

         // A write failure only prints a stack trace; the sound and HUD flag below still run.
         try {
            root.saveToFile(file);
         } catch (IOException e) {
            e.printStackTrace();
         }
      }

      GameSounds$GameSound.Button.play();
      // Skipped when there is no desktop HUD.
      if (DesktopHud.instance != null) {
         DesktopHud.instance.shipsChanged = true;
      }
   }

   @Override
   public final void open(String text, int code) {
      super.open(text, code);
      if (JumpGame.editorMode) {
         UiLibrary.createScrollbar(this.leftList, this, false);
         UiLibrary.createScrollbar(this.rightList, this, false);
         TextLabel okButton;
         (okButton = new TextLabel(0.0F, 0.0F, "OkButtonPC")).setText("ok");
         // Swaps yesButton for an "OkButtonPC" label, keeping the old listener and position; the
         // old one leaves the stack first, so only one button is drawn.
         this.removeActorFromStack(this.yesButton);
         okButton.setIcon(Game.audio.getAnimation("okIconPC", false));
         okButton.setClickListener(this.yesButton.getClickListener());
         okButton.setPosition2(this.yesButton.getX(), this.yesButton.getY());
         this.yesButton = okButton;
         this.addActorToStack(this.yesButton);
         this.defaultButton = new TextLabel(0.0F, 0.0F, "NeutralButtonPC");
         this.defaultButton.setText("default");
         this.defaultButton.setIcon(Game.audio.getAnimation("restartIconPC", false));
         // The "default" button uses ResetKeysClickListener and the "reset" button uses
         // ClearKeysClickListener.
         this.defaultButton.setClickListener(new ResetKeysClickListener(this));
         this.addActorToStack(this.defaultButton);
         this.resetButton = new TextLabel(0.0F, 0.0F, "NeutralButtonPC");
         this.resetButton.setText("reset");
         this.resetButton.setIcon(Game.audio.getAnimation("restartIconPC", false));
         this.resetButton.setClickListener(new ClearKeysClickListener(this));
         this.addActorToStack(this.resetButton);
      }

      this.topicBox.setOffsetF(Settings2.halfWidth, Settings2.halfHeight);
      // The frame is 550 * 2 + 60 + 40 = 1200 wide and 700 tall, centered on screen.
      this.topicBox.setFrameSize(this.columnWidth * 2.0F + 60.0F + 40.0F, 700.0F);
      // Left list x is halfWidth - 600 + 30 = halfWidth - 570. Its y is halfHeight + 350 - 500 -
      // 54 = halfHeight - 204, which is (390, 336) on a 1920x1080 screen.
      this.leftList.setPosition(Settings2.halfWidth - this.topicBox.getFrameWidth() / 2.0F + 30.0F, Settings2.halfHeight + this.topicBox.getFrameHeight() / 2.0F - this.rowHeight - 54.0F);
      // Right list x is halfWidth + 600 - 550 - 30 = halfWidth + 20, which leaves a 40 px gap
      // between the two lists.
      this.rightList.setPosition(Settings2.halfWidth + this.topicBox.getFrameWidth() / 2.0F - this.columnWidth - 30.0F, Settings2.halfHeight + this.topicBox.getFrameHeight() / 2.0F - this.rowHeight - 54.0F);
      // Sits 50 px above the frame's bottom edge, at halfHeight - 300.
      this.yesButton.setPosition2(this.topicBox.getOffsetX(), this.topicBox.getOffsetY() - this.topicBox.getFrameHeight() / 2.0F + 50.0F);
      // defaultButton and resetButton exist only after an editor-mode open; they sit 350 px right
      // and left of the yes button.
      if (this.defaultButton != null) {
         this.defaultButton.setPosition2(this.yesButton.getX() + 350.0F, this.yesButton.getY());
      }

      if (this.resetButton != null) {
         this.resetButton.setPosition2(this.yesButton.getX() - 350.0F, this.yesButton.getY());
      }

   }

   // Unbinds every key and alternative, then refreshes the key buttons
   final void clearJumpKeys() {
      for (DesktopHud.JumpKeys key : DesktopHud.JumpKeys.values()) {
         // Both the main binding and the alternative are set to 0.
         key.setBoundAlternative(0);
         key.setBoundKey(0);
      }

      // Key buttons cache their layout, so each one must refresh to show the cleared bindings.
      for (LayoutItem item : this.rightList) {
         if (item instanceof JumpKeyButton) {
            ((JumpKeyButton) item).refreshLayout();
         }
      }
   }

   final void addItems() {
      // Old rows are detached before the layout is cleared; this loop must run first because
      // clearing empties the list it walks.
      for (LayoutItem item : this.leftList) {
         if (item instanceof SettingItem) {
            ((SettingItem) item).detach();
         }
      }

      this.leftList.getLayout().clearItems();
      this.leftList.addItem(new VolumeSettingItem(this, Texts.numberToText(1404), new MusicVolumeSlider(this)));
      this.leftList.addItem(new VolumeSettingItem(this, Texts.numberToText(1405), new SoundVolumeSlider(this)));
      CameraListener handler = GameState.instance.getHudScreen().getInputHandler().getHandler();
      // The zoom row appears only for a CameraControllerImpl handler, so the row count can differ.
      // Saving and loading match rows by label, so this shift is harmless.
      if (handler instanceof CameraControllerImpl) {
         CameraControllerImpl camera = (CameraControllerImpl) handler;
         this.leftList.addItem(new VolumeSettingItem(this, Texts.numberToText(1406), new ZoomSlider(this, camera)));
      }

      this.leftList.addItem(new ToggleSettingButton(this, Texts.numberToText(1407), new MoveCzOption(this)));
      TouchController input = GameState.instance.getHudScreen().getInputHandler();
      this.leftList.addItem(new ToggleSettingButton(this, Texts.numberToText(1408), new EdgeOption(this, input)));
      this.leftList.addItem(new VolumeSettingItem(this, Texts.numberToText(1409), new EdgeSpeedSlider(this, input)));
      this.leftList.addItem(new VolumeSettingItem(this, Texts.numberToText(1410), new MapSpeedSlider(this, input)));
      this.leftList.addItem(new ToggleSettingButton(this, Texts.numberToText(1411), new FastMoveOption(this)));
      this.leftList.addItem(new ToggleSettingButton(this, Texts.numberToText(1412), new FastTrapOption(this)));
      this.leftList.addItem(new ToggleSettingButton(this, Texts.numberToText(1413), new FastEventOption(this)));
      this.leftList.addItem(new ToggleSettingButton(this, Texts.numberToText(1494), new FlashOption(this)));
   }

   @Override
   protected final void update(float delta) {
      super.update(delta);
      // Both lists update after the dialog's own update.
      this.leftList.update(delta);
      this.rightList.update(delta);
   }

   @Override
   public final void render() {
      this.renderer.clear(0.7F);
      SpriteBatch batch = this.renderer.begin();
      // Sets the batch's packed color before the frame is drawn.
      batch.setPackedColor(ColorPalette.packedColor);
      this.topicBox.draw(batch);
      // the box's title bar names the screen
      BitmapFont font = JumpGame.texts.getDefaultFont(Texts.Font.Thin);
      String title = JumpGame.texts.getString("options");
      // Centers the title on the frame: x is the center minus half the text width, and y is 13 px
      // below the frame's top edge.
      font.draw(batch, title, this.topicBox.getOffsetX() - TextBounds.measure(font, title).width / 2.0F, this.topicBox.getOffsetY() + this.topicBox.getFrameHeight() / 2.0F - 13.0F);
      this.leftList.draw(batch);
      this.rightList.draw(batch);
      // Actors are drawn last, so buttons stay above the lists.
      this.drawActors();
      this.renderer.batch.end();
   }

   @Override
   public final void onTouchDown(float x, float y, int pointer, int button) {
      super.onTouchDown(x, y, pointer, button);
      this.leftList.touchDown(x, y, pointer, button);
      this.rightList.touchDown(x, y, pointer, button);
   }

   @Override
   protected final void onTouchDragged(float x, float y, int pointer) {
      super.onTouchDragged(x, y, pointer);
      this.leftList.touchDragged(x, y, pointer);
      this.rightList.touchDragged(x, y, pointer);
   }

   @Override
   protected final void onTouchUp(float x, float y, int pointer, int button) {
      super.onTouchUp(x, y, pointer, button);
      this.leftList.touchUp(x, y, pointer, button);
      this.rightList.touchUp(x, y, pointer, button);
      // Besides the list, each left row gets touchUp directly, after both lists have handled it.
      for (LayoutItem item : this.leftList) {
         item.touchUp(x, y, pointer, button);
      }

   }

   @Override
   protected final void onScrolled(int amount) {
      super.onScrolled(amount);
      // Only a list under the mouse scrolls, so one wheel event never moves both.
      if (this.leftList.isPointInView(this.mouseX, this.mouseY)) {
         this.leftList.scrolled(amount);
      }

      if (this.rightList.isPointInView(this.mouseX, this.mouseY)) {
         this.rightList.scrolled(amount);
      }

   }

   @Override
   protected final void onMouseMoved(int x, int y) {
      super.onMouseMoved(x, y);
      this.leftList.mouseMoved(x, y);
      this.rightList.mouseMoved(x, y);
   }
}
