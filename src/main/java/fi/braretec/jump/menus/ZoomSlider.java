/*
 * Slider labelled "zoom" that passes a 0–100 value, scaled to 0.0–1.0, to the camera controller's
 * zoom-level computation.
 */
package fi.braretec.jump.menus;

import fi.braretec.utils.CameraControllerImpl;

final class ZoomSlider implements VolumeSource
{
   final SettingsScreen menu;
   
   final CameraControllerImpl zoomController;
   
   ZoomSlider(SettingsScreen menu,CameraControllerImpl zoomController) 
   {
      this.menu=menu;
      this.zoomController=zoomController;
   }
   
   @Override
   public final String getLabel()
   {
      return "zoom";
   }
   
   @Override
   public final void setValue(int i)
   {
      zoomController.computeZoomLevels(i/100.0f);
   }
   
   @Override
   public final int getValue()
   {
      // Reads the controller's current zoom times 100, truncated, so the value shown may differ
      // from the one last passed to setValue.
      return (int)(zoomController.getZoom()*100);
   }
}
