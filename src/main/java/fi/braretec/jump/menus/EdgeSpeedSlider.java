/*
 * Slider labelled "edgespeed" that edits the touch controller's pan speed as an integer in tenths.
 */
package fi.braretec.jump.menus;

import fi.braretec.utils.TouchController;

final class EdgeSpeedSlider implements VolumeSource
{
   final SettingsScreen menu;
   final TouchController edgeSettings;
   
   EdgeSpeedSlider(SettingsScreen menu,TouchController edgeSettings) 
   {
      this.menu=menu;
      this.edgeSettings=edgeSettings;
   }
   
   @Override
   public final String getLabel()
   {
      return "edgespeed";
   }
   
   @Override
   public final void setValue(int value)
   {
      // Slider integers become tenths, so a value of 25 sets a pan speed of 2.5.
      edgeSettings.setPanSpeed(value/10f);
      
   }
   
   @Override
   public final int getValue()
   {
      // The speed is multiplied back by ten and truncated rather than rounded, so any part below a
      // tenth is dropped.
      return (int)(edgeSettings.getPanSpeed()*10);
   }
}
