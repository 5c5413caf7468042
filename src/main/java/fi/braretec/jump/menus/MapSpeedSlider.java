/*
 * Slider labelled "mapspeed" that edits the touch controller's zoom speed as an integer in tenths.
 */
package fi.braretec.jump.menus;

import fi.braretec.utils.TouchController;

final class MapSpeedSlider implements VolumeSource
{
   final SettingsScreen menu;
   final TouchController mapSettings;
   
   MapSpeedSlider(SettingsScreen menu,TouchController mapSettings) 
   {
      this.menu=menu;
      this.mapSettings=mapSettings;
   }
   
   @Override
   public final String getLabel()
   {
      return "mapspeed";
   }
   
   @Override
   public final void setValue(int value)
   {
      // A value of 15 sets a zoom speed of 1.5.
      mapSettings.setZoomSpeed(value/10f);
      
   }
   
   @Override
   public final int getValue()
   {
      // The speed is multiplied by ten and truncated, not rounded, when turned back into a slider
      // integer.
      return (int)(mapSettings.getZoomSpeed()*10);
   }
}
