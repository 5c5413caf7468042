/*
 * Restores the default jump key bindings and then refreshes the label offsets of every
 * JumpKeyButton on the settings screen.
 */
package fi.braretec.jump.menus;

import com.badlogic.gdx.Input.Keys;

import fi.braretec.framework.screen.LayoutItem;
import fi.braretec.jump.hud.DesktopHud;

final class ResetKeysRunnable implements Runnable
{
   final SettingsScreen menu;
   
   ResetKeysRunnable(SettingsScreen menu) 
   {
      this.menu=menu;
   }
   
   @Override
   public final void run()
   {
      // Both sides of every key are set to Keys.UNKNOWN first, so no key keeps a custom binding
      // unless bindDefaultKeys assigns one.
      for(DesktopHud.JumpKeys key:DesktopHud.JumpKeys.values())
      {
         key.setBoundAlternative(Keys.UNKNOWN);
         key.setBoundKey(Keys.UNKNOWN);
      }
      
      DesktopHud.JumpKeys.bindDefaultKeys();
      
      //refresh the jump key buttons
      for(LayoutItem item:menu.rightList)
      {
         if(item instanceof JumpKeyButton)
         {
            ((JumpKeyButton)item).refreshLayout();
         }
      }
   }
}
