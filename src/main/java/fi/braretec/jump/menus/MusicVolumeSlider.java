/*
 * Slider labelled "music" that stores a 0–100 value as a 0.0–1.0 music volume and applies it to
 * the MusicManager at once.
 */
package fi.braretec.jump.menus;

import fi.braretec.framework.MusicManager;
import fi.braretec.framework.Settings2;

final class MusicVolumeSlider implements VolumeSource
{
   final SettingsScreen menu;
   
   MusicVolumeSlider(SettingsScreen menu) 
   {
      this.menu=menu;
   }
   
   @Override
   public final String getLabel()
   {
      return "music";
   }
   
   @Override
   public final void setValue(int i)
   {
      Settings2.musicVolume =i/100.0f;
      MusicManager.setVolume(Settings2.musicVolume);
      // A value of 0 switches music off if it is on, and any nonzero value switches it back on if
      // it is off. Dragging the slider therefore drives the music-enabled flag as well.
      if (i==0)
      {
         if (Settings2.musicEnabled)
            Settings2.toggleMusic();
      }
      else if (!Settings2.musicEnabled)
      {
         Settings2.toggleMusic();
      }
   }
   
   @Override
   public final int getValue()
   {
      return (int)(Settings2.musicVolume *100);
   }
}
