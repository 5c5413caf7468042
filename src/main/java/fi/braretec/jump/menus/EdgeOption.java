/*
 * Exposes the touch controller's edge-scroll flag as a toggle labelled "edge". Each call reads or
 * writes the controller directly, so the toggle keeps no state of its own.
 */
package fi.braretec.jump.menus;

import fi.braretec.utils.TouchController;

final class EdgeOption implements ToggleSetting
{
   final SettingsScreen menu;
   final TouchController edgeSettings;
   
   EdgeOption(SettingsScreen menu, TouchController edgeSettings) 
   {
      this.menu=menu;
      this.edgeSettings=edgeSettings;
   }

   @Override
   public final String getLabel()
   {
      return "edge";
   }

   @Override
   public final void setEnabled(boolean enabled)
   {
      edgeSettings.setEdgeScroll(enabled);
   }

   @Override
   public final boolean isEnabled()
   {
      return edgeSettings.isEdgeScroll();
   }
}
