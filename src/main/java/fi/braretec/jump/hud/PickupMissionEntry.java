/*
 * A ship mission entry for pickups: it draws whatever ShipMissionEntry draws, then a pickup icon
 * at the entry's base position and scale, then the primary sector button.
 */
package fi.braretec.jump.hud;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import fi.braretec.framework.Game;
import fi.braretec.framework.animation.FrameAnimation;
import fi.braretec.jump.data.Missions$MissionParameter;

final class PickupMissionEntry extends ShipMissionEntry {
	final DialogPopup popup4;
	private FrameAnimation pickupIcon;

	public PickupMissionEntry (DialogPopup popup, Missions$MissionParameter parameter, TextLabel label) {
		super(popup, parameter, label);
		this.popup4 = popup;
		this.pickupIcon = Game.audio.getAnimation("pickupIcon1", true);
	}

	@Override
	public final void draw (SpriteBatch batch) {
		super.draw(batch);
		this.pickupIcon.draw(0, this.baseX, this.baseY, this.scale, 0, batch);
		// The primary button is null until ShipMissionLoader has run on a later frame, and it
		// stays null if no sector was set.
		if (primaryButton != null) {
			primaryButton.draw(batch);
		}
	}
}
