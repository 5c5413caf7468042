/*
 * Toggle labelled "fmove" that forwards to the auto-move setting of the shared DesktopHud
 * instance. DesktopHud.instance must be set before either method is called.
 */
package fi.braretec.jump.menus;

import fi.braretec.jump.hud.DesktopHud;

final class FastMoveOption implements ToggleSetting
{
   final SettingsScreen menu;
   
   FastMoveOption(SettingsScreen menu) 
   {
      this.menu=menu;
   }
   
   @Override
   public final void setEnabled(boolean enabled)
   {
      DesktopHud.instance.setAutoMove(enabled);
   }
   
   @Override
   public final boolean isEnabled()
   {
      return DesktopHud.instance.getAutoMove();
   }
   
   @Override
   public final String getLabel()
   {
      return "fmove";
   }
}
