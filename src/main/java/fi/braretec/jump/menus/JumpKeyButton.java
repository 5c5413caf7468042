/*
 * Settings row that shows one jump key's primary and alternative bindings in two tooltip boxes and
 * lets the user rebind either one. A touch on a box sets an awaiting flag, marks this row as the
 * screen's popupList and hands input to a KeyBindListener. bindKey or bindMouseButton then strip
 * that code from every other binding, store it on the side being edited, and call reset, which
 * puts the screen's input processor back. While a binding is awaited, drawCollapsed blinks a
 * cursor in the edited box, and mouseMoved highlights whichever box is being edited or hovered.
 */
package fi.braretec.jump.menus;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import fi.braretec.framework.Game;
import fi.braretec.framework.library.TextBounds;
import fi.braretec.framework.screen.LayoutItem;
import fi.braretec.framework.screen.NinePatchFrame;
import fi.braretec.jump.ColorPalette;
import fi.braretec.jump.hud.DesktopHud;
import fi.braretec.jump.hud.DesktopHud.JumpKeys;
import fi.braretec.jump.hud.DesktopHud.MouseKeys;

final class JumpKeyButton extends SettingItem
{
   final SettingsScreen menu2;

   /**
    * The key whose two bindings this row edits; both tooltip labels are read from it on every
    * draw.
    */
   JumpKeys jumpKey;

   private NinePatchFrame leftTooltip;
   private NinePatchFrame rightTooltip;

   /**
    * Packed color bits used for a tooltip that is neither hovered nor being edited.
    */
   private float idleAlpha;

   /**
    * Packed tints for the left and right tooltips, recomputed on every mouseMoved call.
    */
   private float keyAlpha;
   private float scrollAlpha;

   /**
    * Seconds elapsed in the cursor blink cycle. It only advances while a binding is awaited, and
    * it wraps back to 0 after 0.4.
    */
   private float blinkTimer;

   /**
    * Marks which side is being edited: awaitingJumpKey for the primary binding, awaitingScroll for
    * the alternative. The bind methods choose the side from awaitingJumpKey alone.
    */
   boolean awaitingJumpKey;
   private boolean awaitingScroll;
   /**
    * False for ZoomIn and ZoomOut; their right box shows a fixed "Scroll wheel" label and cannot
    * be selected.
    */
   private boolean scrollEnabled;

   /**
    * Half the width of each label, subtracted from the tooltip's x offset to center the text.
    * These go stale after any binding change until refreshLayout runs.
    */
   private float leftOffset;
   private float rightOffset;

   public JumpKeyButton(SettingsScreen menu2, JumpKeys jumpKey, float height)
   {
      super(menu2, SettingsScreen.keyLabel(jumpKey));
      this.menu2=menu2;
      this.jumpKey=jumpKey;

      leftTooltip=Game.audio.getNinePatch("tooltip9Box");
      rightTooltip=Game.audio.getNinePatch("tooltip9Box");
      
      if(jumpKey==DesktopHud.JumpKeys.ZoomIn||jumpKey==DesktopHud.JumpKeys.ZoomOut)
      {
         scrollEnabled=false;
      }
      else
      {
         scrollEnabled=true;
      }
      
      
      idleAlpha=ColorPalette.makeColor(8, 120, 155, 255).toFloatBits();
      
      leftTooltip.setFrameSize(150, height);
      rightTooltip.setFrameSize(150, height);
      
      leftOffset=TextBounds.measure(font,jumpKey.getKeyName()).width/2;
      rightOffset=TextBounds.measure(font, jumpKey.getAlternativeKeyName()).width/2;
      
      // mouseMoved always assigns both keyAlpha and scrollAlpha, so calling it here gives them
      // values before the first draw.
      mouseMoved(22220, 222220);
   }
   
   /**
    * Recomputes the centering offsets from the current key names. Because a binding change can
    * alter other keys, every row must be refreshed, as the bind methods and ResetKeysRunnable do.
    */
   final void refreshLayout()
   {
      leftOffset=TextBounds.measure(font,jumpKey.getKeyName()).width/2;
      rightOffset=TextBounds.measure(font, jumpKey.getAlternativeKeyName()).width/2;
   }

   @Override
   protected final void drawCollapsed(SpriteBatch spriteBatch)
   {
      //draw the label
      font.draw(spriteBatch, text, textX-100, textY, 250, 16, true);

      //draw the tooltips
      spriteBatch.setPackedColor(keyAlpha);
      leftTooltip.draw(spriteBatch);

      spriteBatch.setPackedColor(scrollAlpha);
      rightTooltip.draw(spriteBatch);

      //draw the text in the tooltips
      if (!awaitingJumpKey)
      {

         sharedGroup.drawText(jumpKey.getKeyName(), leftTooltip.getOffsetX()-leftOffset, leftTooltip.getOffsetY(), font, Color.WHITE);

      }
      else
      {
         // The two sides use opposite halves of the 0.4-second cycle: the left cursor shows while
         // the timer is above 0.2, the right one while it is below 0.2.
         if (blinkTimer>0.2f)
            sharedGroup.drawText("|", leftTooltip.getOffsetX()-leftOffset, leftTooltip.getOffsetY(), font, Color.WHITE);
      }

      if (!awaitingScroll)
      {

         if(!scrollEnabled)
         {
            sharedGroup.drawText("Scroll wheel", rightTooltip.getOffsetX()-50, rightTooltip.getOffsetY(), font, Color.WHITE);   
            
         }
         else
         {
            sharedGroup.drawText(jumpKey.getAlternativeKeyName(), rightTooltip.getOffsetX()-rightOffset, rightTooltip.getOffsetY(), font, Color.WHITE);   
         }
         
      }
      else
      {
         if (blinkTimer<0.2f)
            sharedGroup.drawText("|", rightTooltip.getOffsetX()-rightOffset, rightTooltip.getOffsetY(), font, Color.WHITE);
      }

      if (awaitingJumpKey||awaitingScroll)
      {
         blinkTimer+=Gdx.graphics.getDeltaTime();
         if (blinkTimer>0.4f)
         {
            blinkTimer=0;
         }
      }
   }

   @Override
   protected final void layoutContent()
   {
      super.layoutContent();

      float x=bounds.position.x+bounds.width/2f;
      float y=bounds.position.y+bounds.height/2f;

      // Anchors both boxes on the row's vertical center, the left one 20 units left of the
      // horizontal center and the right one 150 units right of it.
      leftTooltip.setOffsetF(x-20, y);
      rightTooltip.setOffsetF(x+150, y);

   }

   @Override
   public final void touchDown(float x, float y, int i, int buttonKey)
   {
      super.touchDown(x, y, i, buttonKey);
      // While any row holds popupList, including this row in the middle of a rebind, touches reach
      // only the superclass and cannot start another edit.
      if(menu2.popupList!=null)
      {
         return;
      }
      if (leftTooltip.containsPoint(x, y))
      {
         awaitingJumpKey=true;
      }
      if (rightTooltip.containsPoint(x, y)&&scrollEnabled)
      {
         awaitingScroll=true;
      }

      if (awaitingJumpKey||awaitingScroll)
      {
         // Claiming popupList blocks touches on other rows, and the KeyBindListener now receives
         // the next key or button instead of the screen's processor.
         menu2.popupList=this;
         Gdx.input.setInputProcessor(new KeyBindListener(this));
      }
   }
   
   final JumpKeys findJumpKeyForMouse(int button)
   {
      for(JumpKeys key:JumpKeys.values())
      {
         // && binds tighter than ||, so a key matches if its mouse primary or its mouse
         // alternative equals the button. The first match in enum order is returned, or null if
         // there is none.
         if(key.isMouseKey()&&key.getBoundKey()==button||key.isMouseKeyAlt()&&key.getBoundAlternative()==button)
         {
            return key;
         }
      }
      return null;
   }
   
   // unbinds the mouse button from any other key, then binds it to the side being edited
   final void bindMouseButton(int button)
   {
      // Any key whose mouse binding uses this button loses it (set to 0), so one button never
      // drives two actions. This includes the edited key itself, before it is rebound.
      for(JumpKeys key:JumpKeys.values())
      {
         if(key.isMouseKey()&&key.getBoundKey()==button)
         {
            key.setBoundKey(0);
         }
         if(key.isMouseKeyAlt()&&key.getBoundAlternative()==button)
         {
            key.setBoundAlternative(0);
         }
      }
      
      //refresh the jump key buttons
      for(LayoutItem item:menu2.rightList)
      {
         if(item instanceof JumpKeyButton)
         {
            ((JumpKeyButton)item).refreshLayout();
         }
      }
      
      MouseKeys mouseKey=findMouseKey(button);
      // If the button has no MouseKeys entry, the old bindings are still cleared but nothing new
      // is bound.
      if(mouseKey!=null)
      {
         if(awaitingJumpKey)
         {
            jumpKey.bindMouseKey(mouseKey);
         }
         else
         {
            jumpKey.bindMouseAlternative(mouseKey);
         }
      }
      
      refreshLayout();
      reset();
      menu2.popupList=null;
   }
   
   /**
    * Returns the first key in enum order whose primary or alternative equals keycode, or null.
    * Unlike the mouse lookup, it does not check the mouse flags.
    */
   final JumpKeys findJumpKeyForKey(int keycode)
   {
      for(JumpKeys key:JumpKeys.values())
      {
         if(key.getBoundKey()==keycode||key.getBoundAlternative()==keycode)
         {
            return key;
         }
      }
      return null;
   }
   
   // unbinds the key from any other jump key, then binds it to the side being edited
   final void bindKey(int keycode)
   {
      for(JumpKeys key:JumpKeys.values())
      {
         // Any key bound to this code on either side is cleared first, so after binding the code
         // belongs to exactly one slot.
         if(key.getBoundKey()==keycode)
         {
            key.setBoundKey(0);
         }
         if(key.getBoundAlternative()==keycode)
         {
            key.setBoundAlternative(0);
         }
      }
      
      //refresh the jump key buttons
      for(LayoutItem item:menu2.rightList)
      {
         if(item instanceof JumpKeyButton)
         {
            ((JumpKeyButton)item).refreshLayout();
         }
      }
      
      // If awaitingJumpKey is false, the alternative side was the one being edited.
      if(awaitingJumpKey)
      {
         jumpKey.setBoundKey(keycode);
      }
      else
      {
         jumpKey.setBoundAlternative(keycode);
      }
      
      refreshLayout();
      // reset clears both awaiting flags and returns input to the screen; clearing popupList
      // afterwards lets rows accept touches again.
      reset();
      menu2.popupList=null;
   }
   
   // name of a mouse button for the already-bound warning, e.g. "Mouse2" for button 1
   final String getBindingName(int button)
   {
      MouseKeys mouseKey=findMouseKey(button);
      // With no MouseKeys entry, the zero-based button is shown one-based, so button 4 reads
      // "Mouse5".
      return mouseKey!=null?mouseKey.toString():"Mouse"+(button+1);
   }
   
   /**
    * Linear search of MouseKeys by button number; returns null when nothing matches.
    */
   private static MouseKeys findMouseKey(int key)
   {
      for(MouseKeys mk:MouseKeys.values())
      {
         if(mk.getButton()==key)
         {
            return mk;
         }
      }
      return null;
   }
   
   @Override
   public final void mouseMoved(int x, int y)
   {
      super.mouseMoved(x, y);
      
      // A side being edited stays highlighted wherever the pointer is; otherwise a side is
      // highlighted only while the pointer is inside it.
      if (awaitingJumpKey)
      {
         keyAlpha=ColorPalette.friendlyColor.toFloatBits();
      }
      else
      {
         if (leftTooltip.containsPoint(x, y))
         {
            keyAlpha=ColorPalette.friendlyColor.toFloatBits();
         }
         else
         {
            keyAlpha=idleAlpha;
         }
      }
      
      if(awaitingScroll)
      {
         scrollAlpha=ColorPalette.friendlyColor.toFloatBits();
      }
      else
      {
         if (rightTooltip.containsPoint(x, y)&&scrollEnabled)
         {
            scrollAlpha=ColorPalette.friendlyColor.toFloatBits();
         }
         else
         {
            scrollAlpha=idleAlpha;
         }
      }
   }
   
   public final void reset()
   {
      awaitingJumpKey=false;
      awaitingScroll=false;

      // Restores the screen's input processor only when a different one is currently installed.
      if(Gdx.input.getInputProcessor()!=menu2.inputProcessor)
      {
         Gdx.input.setInputProcessor(menu2.inputProcessor);
      }
   }
}
