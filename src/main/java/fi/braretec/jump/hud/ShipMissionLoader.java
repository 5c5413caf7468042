/*
 * Deferred step for a ShipMissionEntry. It sets the entry's ship animation, adds a sector button
 * for the ship's location or a "???" placeholder when the location is hidden, and appends the ship
 * name in parentheses to the label.
 */
package fi.braretec.jump.hud;

import fi.braretec.jump.ColorPalette;
import fi.braretec.jump.data.Missions$MissionParameter;
import fi.braretec.jump.data.Missions$ShipParameter;
import fi.braretec.space.map.JumpSector;

final class ShipMissionLoader implements Runnable {
	final ShipMissionEntry owner;
	final DialogPopup popup;
	final Missions$MissionParameter parameter;
	final TextLabel label;

	ShipMissionLoader (final ShipMissionEntry owner, final DialogPopup popup, final Missions$MissionParameter parameter, final TextLabel label) {
		this.owner = owner;
		this.popup = popup;
		this.parameter = parameter;
		this.label = label;
	}

	@Override
	public final void run () {
		// The ShipParameter casts rely on ShipMissionEntry posting this loader only for that
		// parameter type.
		owner.shipAnim = ((Missions$ShipParameter)this.parameter).getShipAnim();
		if (!parameter.isLocationHidden()) {
			final JumpSector sector = ((Missions$ShipParameter)this.parameter).getShipLocation();
			owner.setSector(sector);
		} else {
			if (owner.primaryButton == null) {
				// The placeholder has an empty id, so SectorIcon skips its star-map and minimap
				// lookups for it.
				owner.primaryButton = new SectorIcon("", "???", JumpSector.Type.Normal, ColorPalette.okColor);
			} else {
				if (owner.secondaryButton == null) {
					owner.secondaryButton = new SectorIcon("", "???", JumpSector.Type.Normal, ColorPalette.highlightColor);
				}
			}
		}
		final String shipName = ((Missions$ShipParameter)this.parameter).getShipName();
		// A label "Escort" becomes "Escort (name)". TextLabel.appendText does not re-measure, so
		// the label's centring stays based on the text without the name.
		this.label.appendText("(" + shipName + ")");
	}
}
