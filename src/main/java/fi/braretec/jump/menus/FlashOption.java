/*
 * Toggle labelled "flash" whose state maps directly onto the static SectorRenderer.tintDisabled
 * flag. Turning the toggle on sets tintDisabled to true.
 */
package fi.braretec.jump.menus;

import fi.braretec.space.effects.SectorRenderer;

final class FlashOption implements ToggleSetting
{
   final SettingsScreen menu;
   
   FlashOption(SettingsScreen menu) 
   {
      this.menu=menu;
   }
   
   @Override
   public final void setEnabled(boolean enabled)
   {
      SectorRenderer.tintDisabled=enabled;
   }
   
   @Override
   public final boolean isEnabled()
   {
      return SectorRenderer.tintDisabled;
   }
   
   @Override
   public final String getLabel()
   {
      return "flash";
   }
}
