/*
 * Toggle labelled "movecz" that forwards to the scroll-enabled setting of the shared DesktopHud
 * instance, which must already exist when either method is called.
 */
package fi.braretec.jump.menus;

import fi.braretec.jump.hud.DesktopHud;

final class MoveCzOption implements ToggleSetting
{
   final SettingsScreen menu;
   
   MoveCzOption(SettingsScreen menu) 
   {
      this.menu=menu;
   }

   @Override
   public final String getLabel()
   {
      return "movecz";
   }

   @Override
   public final void setEnabled(boolean enabled)
   {
      DesktopHud.instance.setScrollEnabled(enabled);
   }

   @Override
   public final boolean isEnabled()
   {
      return DesktopHud.instance.getScrollEnabled();
   }
}
