/*
 * Deferred task, posted by PickupMissionPopup, that runs on the libGDX main loop. It marks the
 * mission item targetable, copies the item's upgrade icon and slot background onto the popup, and
 * sets a secondary sector button for where the item lies, showing "???" when the location is
 * hidden.
 */
package fi.braretec.jump.hud;

import fi.braretec.jump.ColorPalette;
import fi.braretec.jump.data.Missions$MissionParameter;
import fi.braretec.jump.data.Missions$PickupItemParameter;
import fi.braretec.space.items.Targetable;
import fi.braretec.space.map.JumpSector;
import fi.braretec.space.map.JumpSector.Type;

final class PickupItemLocator implements Runnable {
	final Missions$MissionParameter parameter;
	final PickupMissionPopup mission;
	final DialogPopup popup;
	
  PickupItemLocator(PickupMissionPopup mission,DialogPopup popup,Missions$MissionParameter parameter) {
	this.mission=mission;
	this.popup=popup;
	this.parameter=parameter;
}

@Override
public final void run() {
	// The cast holds because PickupMissionPopup posts this task only for a
	// Missions$PickupItemParameter.
	Targetable item=((Missions$PickupItemParameter)parameter).getItem();
  Targetable component = item;
  // Without an item nothing is set, and the popup draws no icon, background or secondary button.
  if (component != null) {
	 component.setTargetable(true);
	 mission.icon=UpgradeScreen.getItemIcon(component);
	 mission.background=UpgradeScreen.getSlotBackground(component);

    if (parameter.isLocationHidden()) {
      mission.secondaryButton = new SectorIcon("", "???", Type.Normal, ColorPalette.highlightColor);
    } else {
		JumpSector location=((Missions$PickupItemParameter)parameter).getItemLocation();
      if (location != null) {
    	  mission.secondaryButton =
            new SectorIcon(location.getId(), location.getName(), location
                .getType(), mission.popup.accentColor);
      }
    }
  }
}

}
