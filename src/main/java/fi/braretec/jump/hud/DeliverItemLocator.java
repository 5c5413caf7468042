/*
 * Deferred task, posted by DeliverMissionPopup, that sets the delivery target's ship animation on
 * the mission popup and a primary sector button for where that ship is.
 */
package fi.braretec.jump.hud;

import fi.braretec.jump.ColorPalette;
import fi.braretec.jump.data.Missions$DeliverItemParameter;
import fi.braretec.jump.data.Missions$MissionParameter;
import fi.braretec.space.map.JumpSector;
import fi.braretec.space.map.JumpSector.Type;

final class DeliverItemLocator implements Runnable {
	final Missions$MissionParameter parameter;
	final DeliverMissionPopup mission;
	final DialogPopup popup;
	
  DeliverItemLocator(DeliverMissionPopup mission,DialogPopup popup,Missions$MissionParameter parameter) {
	this.mission=mission;
	this.popup=popup;
	this.parameter=parameter;
}

@Override
public final void run() {
	// The cast holds because DeliverMissionPopup posts this task only for a
	// Missions$DeliverItemParameter.
	mission.shipAnim =((Missions$DeliverItemParameter)parameter).getShipAnim();
	
	 if(parameter.isLocationHidden()){
		  mission.primaryButton=new SectorIcon("", "???", Type.Normal, ColorPalette.okColor);
	  }
	  else {
		JumpSector locator=((Missions$DeliverItemParameter)parameter).findShipLocation();
		  // When no location is found, the button stays unset and the popup draws without it.
		  if(locator!=null)
			  mission.primaryButton=new SectorIcon(locator.getId(), locator.getName(), locator.getType(),mission.popup.highlightColor);
	  }
	
	}

}
