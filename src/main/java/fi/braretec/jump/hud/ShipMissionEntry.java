/*
 * Base for mission entries about a ship. For a ShipParameter, the constructor posts a
 * ShipMissionLoader to run on the application thread later. Until it runs, shipAnim and the sector
 * buttons are null, which is why draw checks shipAnim. setSector fills the primary button first
 * and then the secondary one.
 */
package fi.braretec.jump.hud;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import fi.braretec.jump.data.Missions$MissionParameter;
import fi.braretec.jump.data.Missions$ShipParameter;
import fi.braretec.space.entities.ShipView;
import fi.braretec.space.map.JumpSector;

abstract class ShipMissionEntry extends DualButtonItem {
	ShipView shipAnim;
	final DialogPopup popup2;

	public ShipMissionEntry (DialogPopup popup, Missions$MissionParameter parameter, TextLabel label) {
		super(popup);
		this.popup2 = popup;
		if (parameter instanceof Missions$ShipParameter) {
			final ShipMissionLoader t = new ShipMissionLoader(this, popup, parameter, label);
			// Gdx.app.postRunnable runs the loader on the render thread at a later frame, not
			// during construction.
			Gdx.app.postRunnable(t);
		}
	}

	/**
	 * The first sector becomes the primary button in the highlight colour and the second becomes
	 * the secondary button in the accent colour. Later calls and null sectors are ignored.
	 */
	protected void setSector (JumpSector sector) {
		if (primaryButton == null) {
			if (sector != null) {
				primaryButton = new SectorIcon(sector.getId(), sector.getName(), sector.getType(), popup2.highlightColor);
			}
		} else {
			if (secondaryButton == null) {
				if (sector != null) {
					secondaryButton = new SectorIcon(sector.getId(), sector.getName(), sector.getType(), popup2.accentColor);
				}
			}
		}
	}

	@Override
	public void draw (SpriteBatch batch) {
		if (this.shipAnim != null) {
			this.shipAnim.animation.draw(0, this.posX - 120, this.posY, this.shipAnim.scale, 0, batch);
		}
	}
}
