/*
 * Slider labelled "sound" that stores a 0–100 value as a 0.0–1.0 sound volume; no playback call is
 * made here.
 */
package fi.braretec.jump.menus;

import fi.braretec.framework.Settings2;

final class SoundVolumeSlider implements VolumeSource
{
   final SettingsScreen menu;
   
   SoundVolumeSlider(SettingsScreen menu) 
   {
      this.menu=menu;
   }
   
   @Override
   public final String getLabel()
   {
      return "sound";
   }
   
   @Override
   public final void setValue(int i)
   {
      Settings2.soundVolume =i/100.0f;
      // A value of 0 toggles sound off if it is enabled, and any nonzero value toggles it on if it
      // is disabled. For example, a value of 50 gives a volume of 0.5 with sound on.
      if (i==0)
      {
         if (Settings2.soundEnabled)
            Settings2.toggleSound();
      }
      else if (!Settings2.soundEnabled)
      {
         Settings2.toggleSound();
      }
   }
   
   @Override
   public final int getValue()
   {
      return (int)(Settings2.soundVolume *100);
   }
}
