/*
 * Toggle labelled "fcevent" that reads and writes the static GameState.enabled flag. A change made
 * here is therefore seen everywhere that flag is used.
 */
package fi.braretec.jump.menus;

import fi.braretec.jump.GameState;

final class FastEventOption implements ToggleSetting
{
   final SettingsScreen menu;
   
   FastEventOption(SettingsScreen menu) 
   {
      this.menu=menu;
   }
   
   @Override
   public final void setEnabled(boolean enabled)
   {
      GameState.enabled=enabled;
   }

   @Override
   public final boolean isEnabled()
   {
      return GameState.enabled;
   }
   
   @Override
   public final String getLabel()
   {
      return "fcevent";
   }
}
