/*
 * A mission entry for a sector target: it draws a visit icon at the entry's base position, a
 * normal-type sector graphic 120 units left of and 15 below the entry position, and then a
 * SectorIcon for the target sector in the popup's highlight colour.
 */
package fi.braretec.jump.hud;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import fi.braretec.framework.Game;
import fi.braretec.framework.animation.FrameAnimation;
import fi.braretec.jump.data.Missions$MissionParameter;
import fi.braretec.jump.data.Missions.SectorParameter;
import fi.braretec.space.map.JumpSector;

final class SectorMissionEntry extends DualButtonItem {
	final DialogPopup popup5;
	private FrameAnimation pickupIcon;
	private FrameAnimation deliverIcon;
	private FrameAnimation visitIcon;
	private SectorIcon sectorEntry;

	public SectorMissionEntry (DialogPopup popup, Missions$MissionParameter parameter) {
		super(popup);
		this.popup5 = popup;
		this.pickupIcon = Game.audio.getAnimation("pickupIcon1", true);
		this.deliverIcon = Game.audio.getAnimation("deliverIcon1", true);
		this.visitIcon = Game.audio.getAnimation("visitIcon1", true);
		// A blank icon of Normal type, used only for its background and type animations in draw.
		this.sectorEntry = new SectorIcon("", "", JumpSector.Type.Normal, Color.WHITE);
		JumpSector sector = null;
		if (parameter instanceof SectorParameter) {
			sector = ((SectorParameter)parameter).getSector();
		}
		// primaryButton is set only when the parameter is a SectorParameter with a sector.
		if (sector != null) {
			primaryButton = new SectorIcon(sector.getId(), sector.getName(), sector.getType(), popup.highlightColor);
		}
	}

	@Override
	public final void draw (SpriteBatch batch) {
		this.visitIcon.draw(0, this.baseX, this.baseY, this.scale, 0, batch);
		this.sectorEntry.backAnim.draw(0, this.posX - 120, this.posY - 15, batch);
		this.sectorEntry.anim.draw(0, this.posX - 120, this.posY - 15, batch);
		primaryButton.draw(batch);
	}
}
