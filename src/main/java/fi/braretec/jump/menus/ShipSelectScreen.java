/*
 * A dialog for picking one of a map's playable ships from a vertical scroll list. open builds one
 * list item for each distinct ship design, then preselects either the stored loadout or the only
 * entry. selectShip shows a locked ship's price or crate progress in a popup with confirmation
 * withdrawn, or shows an unlocked ship in the info panel with the yes button offered. Item loads
 * run on this screen's TaskRunner, which update advances each frame. open must run before
 * selectShip, render or any input handler, since it creates the list, popup and fonts they use.
 */
package fi.braretec.jump.menus;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.NumberUtils;

import fi.braretec.framework.Game;
import fi.braretec.framework.Settings2;
import fi.braretec.framework.animation.Bone;
import fi.braretec.framework.animation.FrameAnimation;
import fi.braretec.framework.animation.PartGroup;
import fi.braretec.framework.collision.Rectangle;
import fi.braretec.framework.library.TextBounds;
import fi.braretec.framework.screen.Dialog;
import fi.braretec.framework.screen.NinePatchFrame;
import fi.braretec.framework.screen.ScrollBar;
import fi.braretec.framework.screen.ScrollList;
import fi.braretec.framework.screen.ScrollList.FillStrategy;
import fi.braretec.framework.screen.ScrollList.Mode;
import fi.braretec.jump.GameState;
import fi.braretec.jump.JumpGame;
import fi.braretec.jump.TextLabel;
import fi.braretec.jump.UiLibrary;
import fi.braretec.jump.data.JumpDataParser;
import fi.braretec.jump.data.Maps.MapPlayableShip;
import fi.braretec.jump.hud.ConfirmPopup;
import fi.braretec.jump.txts.Texts;
import fi.braretec.jump.txts.Texts.Font;
import fi.braretec.space.entities.ShipData;
import fi.braretec.utils.TaskRunner;

import java.util.concurrent.ExecutionException;

public final class ShipSelectScreen extends Dialog
{
   /**
    * A packed colour shared by the info panel, the popup and the top box tint.
    */
   private float background5;
   private float offsetX;
   private BitmapFont font4;
   private float titleX;
   private float titleY;
   private String titleText;
   private TaskRunner loader;
   private ConfirmPopup hud;
   private Array<MapPlayableShip> ships;
   private ShipInfoMenu shipPanel;
   private ScrollList list;
   private NinePatchFrame topBox;
   private float offsetY;
   private FrameAnimation raceSymbol;

   // Give the button listener access to the dialog's protected state.
   final void setConfirmed(boolean confirmed)
   {
      this.confirmed = confirmed;
   }

   final void setOpen(boolean open)
   {
      this.open = open;
   }

   public ShipSelectScreen(Array<MapPlayableShip> ships2)
   {
      super("yesButton", null, null);
      if (JumpGame.fullscreen)
      {
         // Outside fullscreen both offsets stay 0. In fullscreen they centre a 1280 by 720 layout
         // on the screen.
         this.offsetX = Settings2.halfWidth - 640.0f;
         this.offsetY = (Settings2.height - 720) / 2;
      }
      this.loader = new TaskRunner(0.05f);
      this.shipPanel = new ShipInfoMenu();
      this.ships = ships2;
      // Computed once in the constructor and reused wherever the tint is applied.
      this.background5 = Bone.decodeColor(NumberUtils.intToFloatColor(-17642211)).toFloatBits();
      this.shipPanel.setAlpha(this.background5);
   }

   public final void selectShip(ShipListItem shipListItem)
   {
      // If the ship is not built yet, resolveLoadout blocks on the pending load. If the ship is
      // still missing afterwards, the call returns without changing anything.
      if (shipListItem.getShip() == null)
      {
         if (shipListItem.loadFuture != null)
         {
            shipListItem.resolveLoadout();
         }
         if (shipListItem.getShip() == null)
         {
            return;
         }
      }
      if (Game.debug)
      {
         System.out.println("ship id:" + shipListItem.getShipId());
      }
      // The popup exists only after open, so selectShip must not be called before it.
      this.hud.setAlpha(this.background5);
      if (shipListItem.isLocked())
      {
         this.shipPanel.setShip(shipListItem.getShip());
         ConfirmPopup confirmPopup = this.hud;
         Texts texts = JumpGame.texts;
         confirmPopup.setMessage(Texts.numberToText(910));
         this.hud.layout(Settings2.halfWidth, this.offsetY + 180.0f);
         this.hud.centerMessage();
         this.hud.setHidden(false);
         // The popup's yes and no buttons were hidden in open, so it only serves to display
         // information.
         this.hud.setRightNumber(-1, "lockIcon", 0.0f, (-20.0f));
         if (JumpGame.editorMode)
         {
            if (shipListItem.hasUnlockCrate)
            {
               // In editor mode the icon offsets differ from the other branches: -50 instead of
               // -45 for crates and -34 instead of -20 for price.
               this.hud.setIcon(shipListItem.currentCrates + " / " + shipListItem.requiredCrates, "shipUnlockCrate1", 200, (-50));
            }
            else
            {
               this.hud.setIcon(Integer.toString(shipListItem.getPrice()), "experienceIcon", 200, (-34));
            }
            this.hud.disableYes(false);
         }
         else if (shipListItem.hasUnlockCrate)
         {
            this.hud.setIcon(shipListItem.currentCrates + " / " + shipListItem.requiredCrates, "shipUnlockCrate1", 200, (-45));
         }
         else
         {
            this.hud.setIcon(Integer.toString(shipListItem.getPrice()), "experienceIcon", 200, (-20));
         }
         // Taking the yes button off the stack means a locked ship cannot be confirmed.
         this.removeActorFromStack(this.yesButton);
         if (JumpGame.editorMode)
         {
            this.hud.setBoxWidth(this.shipPanel.getWidth());
            this.hud.layout(this.shipPanel.getHeight(), this.offsetY + 180.0f);
         }
      }
      else
      {
         // The yes button is put back, so an unlocked ship selected after a locked one can be
         // confirmed again.
         this.addActorToStack(this.yesButton);
         this.hud.setHidden(true);
         this.shipPanel.setShip(shipListItem.getShip());
         // Shares the chosen ship's description with EpisodeSelectScreen through its static field.
         EpisodeSelectScreen.shipLabel = this.shipPanel.shipDescription;
         this.shipPanel.setPosition(Settings2.halfWidth, 480.0f + this.offsetY);
         this.shipPanel.setVisible(false);
         if (JumpGame.editorMode)
         {
            this.yesButton.setPosition2(this.shipPanel.popupBox.getOffsetX(), 340.0f + this.offsetY);
         }
      }
   }

   @Override
   public final void open(String unused, int unused2)
   {
      super.open(unused, unused2);
      this.raceSymbol = Game.audio.getAnimation("racesymbol1", true);
      // Example: outside fullscreen the list sits at (70, 50). Its gap area starts 5 units further
      // right and is 190 wide, and the scrollable area is 200 by 600.
      float x = 70.0f + this.offsetX;
      float y = 50.0f + this.offsetY;
      float w = 190.0f;
      float h = 600.0f;
      Rectangle gapArea = new Rectangle(x + 5.0f, y, w, h);
      Rectangle scrollableArea = new Rectangle(x, y, 200.0f, h);
      this.list = new ScrollList(gapArea, scrollableArea, Mode.Vertical, FillStrategy.FromTop);
      this.list.resetOffset(0.0f, 0.0f);
      this.list.setPosition(x, y);
      this.list.setPadding(20.0f, 20.0f);
      this.list.setSpacing(150.0f, 150.0f);
      this.list.setScaleLimit(false, 0.95f);
      this.list.setScrollSpeed(1.7f);
      this.topBox = Game.audio.getNinePatch("topicBox9");
      this.topBox.setFrameSize(220.0f, 657.0f);
      // The box is centred on the list and lifted 17 units, which leaves room for the title above
      // it.
      this.topBox.setOffsetF(this.list.getCenterX(), this.list.getCenterY() + 17.0f);
      if (JumpGame.editorMode)
      {
         // Only editor mode gets a scrollbar and a text OK button, and the new button replaces
         // yesButton.
         ScrollBar scrollBar = UiLibrary.createScrollbar(this.list, this, false);
         scrollBar.setOffset(scrollBar.getOffsetX() - 1.0f, scrollBar.getOffsetY());
         this.list.setSpacing(150.0f, 75.0f);
         this.removeActorFromStack(this.yesButton);
         TextLabel okButton = new TextLabel(700.0f, 200.0f, "OkButtonPC");
         okButton.setIcon(Game.audio.getAnimation("okIconPC", false));
         okButton.setText("select");
         this.yesButton = okButton;
      }
      else
      {
         this.yesButton.setPosition2(1100.0f + this.offsetX, 120.0f + this.offsetY);
      }
      // The listener goes on whichever button ended up as yesButton.
      this.yesButton.setClickListener(new ShipSelectClickListener(this));
      this.font4 = JumpGame.texts.getDefaultFont(Font.Basic);
      this.hud = new ConfirmPopup(this, null, Font.Basic);
      // The popup's own buttons are taken off the input stack as well as hidden, so they can
      // neither be clicked nor drawn.
      this.removeActorFromStack(this.hud.getYesButton());
      this.removeActorFromStack(this.hud.getNoButton());
      this.hud.hideYesButton(true);
      this.hud.hideNoButton(true);
      this.titleText = JumpGame.texts.getString("selectShip");
      TextBounds bounds = TextBounds.measure(this.font4, this.titleText);
      this.titleX = this.list.getCenterX() - bounds.width / 2.0f;
      // The title sits 33 units above the top of the 600-unit list, lowered by one font height.
      this.titleY = this.list.getScrollY() + 600.0f + 33.0f - JumpGame.texts.getFontSize(Font.Basic).y;
      Array<ShipData> loadouts = new Array<>();
      for (MapPlayableShip mapPlayableShip : this.ships)
      {
         String shipId = mapPlayableShip.ship.id;
         ShipData loadout = JumpDataParser.getLoadout(shipId);
         // Ships without a loadout are left out of the list.
         if (loadout != null)
         {
            loadouts.add(loadout);
         }
      }
      // One list entry per ship design.
      Array<Integer> shipData = new Array<>();
      for (ShipData loadout : loadouts)
      {
         int designId = loadout.getDesignId();
         // With identity false, libGDX Array.contains compares with equals, so design ids are
         // matched by value. Example: two loadouts with design id 3 give one entry, built from the
         // first.
         if (!shipData.contains(Integer.valueOf(designId), false))
         {
            ShipListItem listItem = new ShipSelectItem(this, loadout, this.loader, this.raceSymbol);
            // The lock state comes from the first playable ship whose id matches the loadout
            // owner. If none matches, the item stays unlocked.
            for (MapPlayableShip mapPlayableShip2 : this.ships)
            {
               if (mapPlayableShip2.ship.id.equals(loadout.getOwnerId()))
               {
                  listItem.setLocked(mapPlayableShip2.isLocked());
                  break;
               }
            }
            // Preselecting the stored loadout waits for its load, so selectShip finds a built
            // ship. This runs before the item is added to the list.
            if (GameState.instance.loadoutName != null && GameState.instance.loadoutName.equals(loadout.getOwnerId()))
            {
               listItem.setSelected(true);
               try
               {
                  listItem.loadFuture.get();
               }
               catch (InterruptedException | ExecutionException e)
               {
                  e.printStackTrace();
               }
               this.selectShip(listItem);
            }
            this.list.addItem(listItem);
            shipData.add(designId);
         }
      }
      // When no loadout is stored and only one design exists, that item is selected. setSelected
      // then stores it as the loadout as well.
      if (GameState.instance.loadoutName == null && this.list.getItemCount() == 1)
      {
         // The cast holds because this method adds only ShipSelectItem entries to the list.
         ShipListItem listItem = (ShipListItem) this.list.getLayout().itemAt(0);
         listItem.setSelected(true);
         try
         {
            listItem.loadFuture.get();
         }
         catch (InterruptedException | ExecutionException e)
         {
            e.printStackTrace();
         }
         this.selectShip(listItem);
      }
   }

   @Override
   public final void render()
   {
      // Draws from back to front: top box, list, info panel, popup, actors, then the title on top.
      this.renderer.clear(0.8f);
      SpriteBatch spriteBatch = this.renderer.begin();
      spriteBatch.setPackedColor(this.background5);
      this.topBox.draw(spriteBatch);
      spriteBatch.setPackedColor(PartGroup.WHITE_BITS);
      this.list.draw(spriteBatch);
      this.shipPanel.draw(spriteBatch);
      this.hud.draw(spriteBatch);
      this.drawActors();
      this.font4.setColor(Color.WHITE);
      this.font4.draw(spriteBatch, this.titleText, this.titleX, this.titleY);
      // This closes the batch that renderer.begin opened above.
      this.renderer.batch.end();
   }

   @Override
   protected final void onMouseMoved(int x, int y)
   {
      super.onMouseMoved(x, y);
      this.list.mouseMoved(x, y);
   }

   @Override
   protected final void onTouchDown(float x, float y, int pointer, int button)
   {
      super.onTouchDown(x, y, pointer, button);
      this.list.touchDown(x, y, pointer, button);
   }

   @Override
   protected final void onTouchDragged(float x, float y, int pointer)
   {
      super.onTouchDragged(x, y, pointer);
      this.list.touchDragged(x, y, pointer);
   }

   @Override
   protected final void onScrolled(int amount)
   {
      // Wheel input scrolls the list while the pointer is over it. Otherwise it goes to the
      // scrollbar overlay, if one exists and the pointer is on its track.
      if (this.list.isPointInView(this.mouseX, this.mouseY))
      {
         this.list.scrolled(amount);
      }
      else
      {
         ScrollBar overlay = this.list.getOverlay();
         if (overlay != null && overlay.isOverTrack(this.mouseX, this.mouseY))
         {
            overlay.scrolled(amount);
         }
      }
   }

   @Override
   public final void touchUp(float x, float y, int pointer, int button)
   {
      super.touchUp(x, y, pointer, button);
      this.list.touchUp(x, y, pointer, button);
   }

   @Override
   protected final void update(float deltaTime)
   {
      super.update(deltaTime);
      this.list.update(deltaTime);
      // Queued ship loads only make progress while this runner is updated, so loads pause whenever
      // the dialog stops updating.
      this.loader.update(deltaTime);
   }
}
