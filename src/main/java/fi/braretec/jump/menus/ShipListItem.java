/*
 * A selectable list entry for one ship that loads the ship's view in the background and shows a
 * race-symbol placeholder until the load finishes. The constructor queues a ShipLoadTask on the
 * given TaskRunner, or runs it at once in fullscreen. Each setX tick then polls the future and,
 * once it is done, resolveLoadout swaps in the loaded view. ShipLoadTask also writes ship and cost
 * straight into this item. Selection plays a sound, may store the ship id as the game's chosen
 * loadout, and fades a corner frame the same way HighlightedLabel does.
 */
package fi.braretec.jump.menus;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import fi.braretec.framework.Game;
import fi.braretec.framework.animation.FrameAnimation;
import fi.braretec.framework.animation.PartGroup;
import fi.braretec.framework.collision.Intersector;
import fi.braretec.framework.screen.Element;
import fi.braretec.framework.screen.ExpandableItem;
import fi.braretec.jump.GameSounds$GameSound;
import fi.braretec.jump.GameState;
import fi.braretec.jump.JumpGame;
import fi.braretec.jump.SideRegistry;
import fi.braretec.space.entities.BasicShip;
import fi.braretec.space.entities.ShipBuilder;
import fi.braretec.space.entities.ShipData;
import fi.braretec.space.entities.ShipView;
import fi.braretec.utils.CallableFuture;
import fi.braretec.utils.TaskRunner;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public abstract class ShipListItem extends ExpandableItem implements Element
{
   private ShipData shipData;
   /**
    * Written by ShipLoadTask when it runs, so it is null until the load has happened.
    */
   BasicShip ship;
   /**
    * Non-null while a loaded view is still pending. resolveLoadout clears it after its one read.
    */
   Future<ShipView> loadFuture;
   /**
    * Holds the race-symbol placeholder until resolveLoadout replaces it with the loaded view.
    */
   private ShipView shipView;
   private boolean selected;
   private float fadeTime;
   private Color targetColor;
   private Color currentColor;
   private float centerX;
   private float centerY;
   /**
    * Set by ShipLoadTask from the built ship's stats and returned by getSlot.
    */
   int cost;
   private FrameAnimation cornerAnim;
   private FrameAnimation lockIcon;
   final String shipId;
   boolean locked;
   /**
    * These crate fields are filled only when setLocked(true) finds unlock progress for this ship
    * id.
    */
   boolean hasUnlockCrate;
   private int price;
   int currentCrates;
   int requiredCrates;
   private boolean autoSelect;
   private float animTime;

   public ShipListItem(ShipData ship, TaskRunner loader, FrameAnimation raceSymbol)
   {
      super(1.0f, 1.0f);
      this.autoSelect = true;
      this.shipData = ship;
      this.shipId = ship.getOwnerId();
      this.cornerAnim = Game.audio.getAnimation("uiBoxCorner", true);
      // The task keeps a reference to this item so it can write ship and cost back into it.
      ShipLoadTask task = new ShipLoadTask(this, ship);
      if (JumpGame.fullscreen)
      {
         // Load synchronously here instead of on the background runner.
         this.loadFuture = new CallableFuture<ShipView>(task);
         try
         {
            this.loadFuture.get();
         }
         catch (InterruptedException | ExecutionException e)
         {
            e.printStackTrace();
         }
      }
      else
      {
         this.loadFuture = loader.submit(task);
      }
      // The placeholder is set after the load, even on the synchronous path. Because loadFuture
      // stays set and reports done, the loaded view still arrives only through resolveLoadout on
      // the first setX tick.
      this.shipView = new ShipView();
      this.shipView.animation = raceSymbol;
      this.shipView.scale = 1.0f;
      this.currentColor = new Color(1.0f, 1.0f, 1.0f, 0.0f);
      this.targetColor = Color.CLEAR;
   }

   public final void setLocked(boolean locked)
   {
      // Passing false only clears the flag. Crate counts, price and the chosen lock icon keep
      // their earlier values.
      this.locked = locked;
      if (this.locked)
      {
         if (JumpGame.saveGame.unlockables.hasProgress(this.shipId))
         {
            this.hasUnlockCrate = true;
            this.currentCrates = JumpGame.saveGame.unlockables.getShards(this.shipId);
            this.requiredCrates = JumpGame.saveGame.unlockables.getShardsRequired(this.shipId);
         }
         // The icon is picked once, so a later change in crate progress does not switch between
         // the crate icon and the plain lock.
         if (this.lockIcon == null)
         {
            if (this.hasUnlockCrate)
            {
               this.lockIcon = Game.audio.getAnimation("lockNblueprint", true);
            }
            else
            {
               this.lockIcon = Game.audio.getAnimation("lockIcon", true);
            }
         }
         this.price = JumpGame.saveGame.unlockables.getUnlockLevel(this.shipId);
      }
   }

   public final BasicShip createShip()
   {
      // Builds a new ship on every call, apart from the ship field that the load task sets.
      return ShipBuilder.createShip(this.shipData, SideRegistry.human);
   }

   public final BasicShip getShip()
   {
      return this.ship;
   }

   public final String getShipId()
   {
      return this.shipId;
   }

   @Override
   public void touchDown(float x, float y, int pointer, int button)
   {
   }

   @Override
   public void touchDragged(float x, float y, int pointer)
   {
   }

   @Override
   public void touchUp(float x, float y, int pointer, int button)
   {
      // A release outside this item's bounds deselects it, so the frame fades when the press lands
      // elsewhere.
      if (Intersector.rectContainsPoint(this.bounds, x, y))
      {
         this.setSelected(true);
         this.onItemClicked(this);
      }
      else
      {
         this.setSelected(false);
      }
   }

   public final void setSelected(boolean selected)
   {
      this.selected = selected;
      this.fadeTime = 0.0f;
      if (this.selected)
      {
         GameSounds$GameSound.SelectObject.play();
         // Stores this ship as the game-wide chosen loadout unless disableAutoSelect has turned
         // that off.
         if (this.autoSelect)
         {
            GameState.instance.loadoutName = this.shipId;
         }
         this.targetColor = Color.WHITE;
         this.currentColor.r = this.targetColor.r;
         this.currentColor.g = this.targetColor.g;
         this.currentColor.b = this.targetColor.b;
         this.currentColor.a = this.targetColor.a;
         // The colour is already at its target, so a value of 2 skips the easing in setX.
         this.fadeTime = 2.0f;
      }
      else
      {
         this.targetColor = Color.CLEAR;
      }
   }

   @Override
   protected final void drawExpanded(SpriteBatch spriteBatch)
   {
   }

   @Override
   protected final void drawCollapsed(SpriteBatch spriteBatch)
   {
      // A locked ship is drawn at half alpha with the lock icon at full white on top.
      if (this.locked)
      {
         spriteBatch.setColor(1.0f, 1.0f, 1.0f, 0.5f);
         this.shipView.animation.draw(this.animTime, this.centerX, this.centerY, this.shipView.scale, 0.0f, spriteBatch);
         spriteBatch.setPackedColor(PartGroup.WHITE_BITS);
         this.lockIcon.draw(this.animTime, this.centerX, this.centerY, spriteBatch);
      }
      else
      {
         spriteBatch.setPackedColor(PartGroup.WHITE_BITS);
         this.shipView.animation.draw(this.animTime, this.centerX, this.centerY, this.shipView.scale, 0.0f, spriteBatch);
      }
      // The frame is sized from the current view's first frame, so it grows or shrinks once the
      // loaded ship replaces the race symbol.
      if (this.currentColor.a > 0.0f)
      {
         spriteBatch.setColor(this.currentColor);
         // h holds the half width, used for x, and w the half height, used for y.
         float h = this.shipView.animation.getFrameWidth(0.0f) / 2.0f;
         float w = this.shipView.animation.getFrameHeight(0.0f) / 2.0f;
         this.cornerAnim.draw(0.0f, this.centerX - h, this.centerY + w, 1.0f, 0.0f, spriteBatch);
         this.cornerAnim.draw(0.0f, this.centerX + h, this.centerY + w, 1.0f, (-90.0f), spriteBatch);
         this.cornerAnim.draw(0.0f, this.centerX + h, this.centerY - w, 1.0f, 180.0f, spriteBatch);
         this.cornerAnim.draw(0.0f, this.centerX - h, this.centerY - w, 1.0f, 90.0f, spriteBatch);
      }
   }

   @Override
   public final void setX(float deltaTime)
   {
      // animTime advances the ship and lock-icon animations. fadeTime only times the frame fade.
      this.animTime += deltaTime;
      super.setX(deltaTime);
      this.fadeTime += deltaTime;
      if (this.fadeTime < 1.0f)
      {
         // Ease the frame colour towards its target colour.
         float speed = 2.0f * deltaTime;
         this.currentColor.r += speed * (this.targetColor.r - this.currentColor.r);
         this.currentColor.g += speed * (this.targetColor.g - this.currentColor.g);
         this.currentColor.b += speed * (this.targetColor.b - this.currentColor.b);
         this.currentColor.a += speed * (this.targetColor.a - this.currentColor.a);
      }
      // The loaded view is picked up from here without blocking, because isDone is checked before
      // resolveLoadout.
      if (this.loadFuture != null && this.loadFuture.isDone())
      {
         this.resolveLoadout();
      }
   }

   final void resolveLoadout()
   {
      // get blocks until the load is done. If it fails, shipView keeps its previous value and ship
      // may stay null. loadFuture is cleared either way, so the load is never tried again.
      try
      {
         this.shipView = this.loadFuture.get();
      }
      catch (InterruptedException | ExecutionException e)
      {
         e.printStackTrace();
      }
      this.loadFuture = null;
   }

   @Override
   protected final void layoutContent()
   {
      // The centre of the laid-out bounds is where drawCollapsed places the ship and the corner
      // frame.
      this.centerX = this.bounds.position.x + this.bounds.width / 2.0f;
      this.centerY = this.bounds.position.y + this.bounds.height / 2.0f;
   }

   public final int getSlot()
   {
      return this.cost;
   }

   @Override
   public float getX()
   {
      return this.centerX;
   }

   @Override
   public float getY()
   {
      return this.centerY;
   }

   /**
    * Reports completion as soon as the item is selected.
    */
   @Override
   public boolean isActionDone()
   {
      return this.selected;
   }

   public final boolean isLocked()
   {
      return this.locked;
   }

   public final int getPrice()
   {
      return this.price;
   }

   public final void disableAutoSelect()
   {
      this.autoSelect = false;
   }

   public abstract void onItemClicked(ShipListItem shipListItem);
}
