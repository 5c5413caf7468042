/*
 * Toggle labelled "fctrap" that reads and writes the static SurpriseBox.soundEnabled flag. That
 * flag belongs to the whole class, not to one box.
 */
package fi.braretec.jump.menus;

import fi.braretec.space.items.SurpriseBox;

final class FastTrapOption implements ToggleSetting
{
   final SettingsScreen menu;
   
   FastTrapOption(SettingsScreen menu) 
   {
      this.menu=menu;
   }
   
   @Override
   public final void setEnabled(boolean enabled)
   {
      SurpriseBox.soundEnabled=enabled;
   }
   
   @Override
   public final boolean isEnabled()
   {
      return SurpriseBox.soundEnabled;
   }
   
   @Override
   public final String getLabel()
   {
      return "fctrap";
   }
}
