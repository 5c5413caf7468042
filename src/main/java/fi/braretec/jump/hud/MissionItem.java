/*
 * Shows one mission as a list row: a framed name, one icon per icon-bearing mission parameter, an
 * optional turn counter and the currently selected target sector. The constructor walks the
 * mission's parameters once, building the icon list, the parallel iconParams list and a SectorIcon
 * for each known location in targets. A click inside the row advances currentTarget through
 * targets in a loop and points the star map camera at it; a click outside only clears the
 * selection. layoutContent must size the box before drawCollapsed and mouseMoved, which both
 * derive icon positions from the box in the same 60-unit steps.
 */
package fi.braretec.jump.hud;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Array;

import fi.braretec.framework.Game;
import fi.braretec.framework.animation.FrameAnimation;
import fi.braretec.framework.animation.PartGroup;
import fi.braretec.framework.collision.Intersector;
import fi.braretec.framework.screen.ExpandableItem;
import fi.braretec.framework.screen.NinePatchFrame;
import fi.braretec.jump.ColorPalette;
import fi.braretec.jump.data.Missions;
import fi.braretec.jump.data.Missions$DeliverItemParameter;
import fi.braretec.jump.data.Missions$EscortShip;
import fi.braretec.jump.data.Missions$FindSectorParameter;
import fi.braretec.jump.data.Missions.KillShipParameter;
import fi.braretec.jump.data.Missions$MissionParameter;
import fi.braretec.jump.data.Missions$PickupItemParameter;
import fi.braretec.jump.data.Missions.SectorParameter;
import fi.braretec.jump.data.Missions$SiegeShip;
import fi.braretec.jump.map.SectorView;
import fi.braretec.space.map.JumpSector;
import fi.braretec.jump.data.Missions$Mission;

public final class MissionItem extends ExpandableItem {
	final JumpScreen screen;
	private Missions$Mission mission;
	private BitmapFont font;
	private String missionName;
	private float labelX, labelY;
	private float textScale;
	private NinePatchFrame box;
	private Array<FrameAnimation> icons;
	private Array<Missions$MissionParameter> iconParams;
	/**
	 * Read by MissionList.syncMissionTargets, which relies on each icon's sector field.
	 */
	Array<SectorIcon> targets;
	private SectorIcon currentTarget;
	private FrameAnimation boxCorner = Game.audio.getAnimation("uiBoxCorner", false);
	private boolean selected;
	/**
	 * turnsLeft caches the count behind turnsText so the string is rebuilt only when the mission's
	 * count changes; these and turnIcon are set only for missions with a turn limit, and turnIcon
	 * stays null otherwise.
	 */
	private int turnsLeft;
	private String turnsText;
	private FrameAnimation turnIcon;
	public MissionItem(JumpScreen screen, Missions$Mission mission, BitmapFont font, float textScale) {
		super(1,1);
		this.screen = screen;
		this.mission = mission;
		this.font = font;
		this.textScale = textScale;
		missionName = mission.getName();
		if (mission.hasTurnLimit()) {
			turnIcon  = Game.audio.getAnimation("turnLimitIcon", false);
			turnsLeft = mission.getTurnsLeft();
			turnsText = Integer.toString(mission.getTurnsLeft());
		}
		box = Game.audio.getNinePatch("moveBox9");
		icons = new Array<FrameAnimation>();
		iconParams = new Array<Missions$MissionParameter>();
		targets = new Array<SectorIcon>();
		JumpSector sector = null;
		for (Missions$MissionParameter param : mission.getParams().getParams()) {
			// Compared after the switch to tell whether this parameter added an icon.
			int iconCount = icons.size;
			switch (param.getType()) {
			case ClearSector:
				// Icons are only added for some parameter types; iconParams records the parameter
				// behind each icon so drawCollapsed can look it up by icon position.
				icons.add(Game.audio.getAnimation("clearIcon1", true));
				sector = ((SectorParameter) param).getSector();
				break;
			case DeliverItem:
				// Before pickup the target is where the item lies; once the player holds it, the
				// target becomes the ship to deliver to.
				if (!((Missions$DeliverItemParameter) param).playerHasItem()) {
					sector = ((Missions$DeliverItemParameter) param).getItemLocation();
					icons.add(Game.audio.getAnimation("pickupIcon1", true));
				} else {
					sector = ((Missions$DeliverItemParameter) param).findShipLocation();
					icons.add(Game.audio.getAnimation("deliverIcon1", true));
				}
				
				break;
			case DestroyShip:
				icons.add(Game.audio.getAnimation("destroyIcon1", true));
				sector = ((KillShipParameter) param).getShipLocation();
				break;
			case EnterShip:
				break;
			case EscortShip:
				icons.add(Game.audio.getAnimation("escortIcon1", true));
				if (param instanceof Missions$EscortShip) {
					sector = ((fi.braretec.jump.data.Missions$EscortShip) param).getSector();
				}
				break;
			case SiegeShip:
				icons.add(Game.audio.getAnimation("escortIcon1", true));
				sector = ((Missions$SiegeShip) param).getSector();
				break;
			case JettisonItem:
				break;
			case KeepShipAlive:
				break;
			case PickupItem:
				icons.add(Game.audio.getAnimation("pickupIcon1", true));
				sector = ((Missions$PickupItemParameter) param).getItemLocation();
				break;
			case VisitSector:
				icons.add(Game.audio.getAnimation("visitIcon1", true));
				sector =((SectorParameter) param).getSector();
				break;
			case FindSector:
				icons.add(Game.audio.getAnimation("exploreIcon1", true));
				// A find target has no known sector: it gets an empty id, a "???" name and the
				// highlight, which makes activateTarget skip it. currentTarget is cleared again so
				// advanceTarget still starts from the first target, and sector is nulled so no
				// second icon is added below.
				currentTarget = new SectorIcon("", "???", ((Missions$FindSectorParameter) param).getFindType(), Color.WHITE);
				currentTarget.setHighlighted(true);
				targets.add(currentTarget);
				currentTarget = null;
				sector = null;
				break;
			}
			if (icons.size > iconCount) iconParams.add(param);
			if (sector != null) {
				String name = "???";
				// Hidden locations show "???" and stay highlighted until
				// MissionList.syncMissionTargets finds them outside the fog.
				if (!param.isLocationHidden()) name = sector.getName();
				SectorIcon icon = new SectorIcon(sector.getId(), name, 
						        sector.getType(), ColorPalette.okColor);
				icon.setHighlighted(param.isLocationHidden());
				// An icon is visible only while its parameter is not yet done.
				icon.setVisible(!param.isDone());
				targets.add(icon);
				// Kept for syncMissionTargets, which skips icons with no sector.
				icon.sector = sector;
			}
		}
		// currentTarget is null here, so this picks the first target, if there is one.
		advanceTarget();
	}
	/**
	 * Moves currentTarget to the next entry in targets, found by identity, wrapping to the first:
	 * with three targets and the third current, index 3 is out of range so the first is chosen. A
	 * current target not in the list gives index 0, and with no targets nothing changes.
	 */
	private void advanceTarget() {
		if (targets.size > 0) {
			int index = 0;
			if (currentTarget != null) index = targets.indexOf(currentTarget, true)+1;
			if (index < targets.size) currentTarget = targets.get(index);
			else currentTarget = targets.get(0);
		}	
	}
	
	@Override public final void touchDown(float x, float y, int pointer, int button) {}
	@Override public final void touchDragged(float x, float y, int pointer) {}
	@Override public final void touchUp(float x, float y, int pointer, int button) {
		if (bounds.contains(x, y)) activateTarget(true);
		else activateTarget(false);
	}
	/**
	 * Selecting advances before moving the camera, so the first click on a new row goes from the
	 * first target to the second, or stays on it if there is only one. The camera only moves for
	 * targets with a known id and name, and only when the star map finds the sector.
	 */
	private void activateTarget(boolean selected) {
		this.selected = selected;
		if (currentTarget == null) return;
		if (!selected) return;
		advanceTarget();
		String sectorId = currentTarget.getId();
		if (currentTarget.isHighlighted() || "".equals(sectorId) || "???".equals(currentTarget.getName())) return;
		JumpSector target = screen.starMap.getSector(sectorId);
		if (target != null) {
			screen.starMap.setCameraTarget(target);
			if (target instanceof fi.braretec.jump.map.SectorView) ((SectorView) target).hilight();
		}
	}
	
	@Override
	protected final void drawExpanded(SpriteBatch batch) {}

	
	@Override
	protected final void drawCollapsed(SpriteBatch batch) {
	// The box tint marks the selected row; it is reset to white before the icons are drawn.
	if (selected) batch.setColor(0.6f, 0.7f, 0.3f, 1);
	else batch.setColor(0.3f, 0.3f, 0.3f, 1);
	box.draw(batch);
	sharedGroup.drawText(missionName, labelX, labelY, font, Color.WHITE);
	float iconY = box.getOffsetY() - 20;
	// Icons start 40 in from the box's left edge and step 60 to the right; mouseMoved repeats
	// these numbers for hit testing.
	float iconX = box.getOffsetX() - box.getFrameWidth()/2f + 40;
	float iconsEndX = iconX + 4*40;
	batch.setPackedColor(PartGroup.WHITE_BITS);
	Array<Missions$MissionParameter> params = mission.getParams().getParams();
	int index = 0;
	int effectIndex = 0;
	// Corner markers go around the icon whose position matches the current target's index in
	// targets.
	if (currentTarget != null) effectIndex = targets.indexOf(currentTarget, true);
	for (FrameAnimation icon : icons) {
		
		if (index == effectIndex) {
			batch.setColor(ColorPalette.okColor);
			// Four copies of one corner sprite at plus or minus 16, rotated 0, 90, -180 and -90
			// degrees, frame a 32-unit square.
			boxCorner.draw(0, iconX-16, iconY+16, 1, 0, batch);
			boxCorner.draw(0, iconX-16, iconY-16, 1, 90, batch);
			boxCorner.draw(0, iconX+16, iconY-16, 1, -180, batch);
			boxCorner.draw(0, iconX+16, iconY+16, 1, -90, batch);
		}
		// Icons of finished parameters are tinted with the ok color.
		if (iconParams.get(index).isDone()) batch.setColor(ColorPalette.okColor);
		else batch.setPackedColor(PartGroup.WHITE_BITS);
		icon.draw(0, iconX, iconY, 1.4f, 0, batch);
		index++;
		iconX += 60;
	}
	batch.setPackedColor(PartGroup.WHITE_BITS);
	if (turnIcon != null) {
		turnIcon.draw(0, iconsEndX+20, labelY-8, 0.5f, 0, batch);
		// The turn string is rebuilt only when the count differs from the one seen at the last
		// draw.
		if (turnsLeft != mission.getTurnsLeft()) {
			turnsLeft = mission.getTurnsLeft();
			turnsText = Integer.toString(mission.getTurnsLeft());
		}
		sharedGroup.drawText(turnsText, iconsEndX+35, labelY, font, Color.WHITE);
	}
	if (currentTarget != null) {
		// The current target sits 60 in from the box's right edge, 10 above the icon row.
		currentTarget.setPosition(box.getOffsetX()+box.getFrameWidth()/2f-60, iconY+10);
		currentTarget.draw(batch);
	}
	

	}
	
	@Override public final void mouseMoved(int x, int y) {
		super.mouseMoved(x, y);
		// Uses the shared JumpScreen.transparent rectangle as a 32 by 32 hit box centered on each
		// icon; the first icon hit shows its parameter type as a tooltip and ends the search.
		if (Intersector.rectContainsPoint(bounds, x, y)) {
			float iconX = box.getOffsetX() - box.getFrameWidth()/2f + 40;
			float iconY = box.getOffsetY() - 20;
			JumpScreen.transparent.width = 32;
			JumpScreen.transparent.height = 32;
			for (Missions$MissionParameter param : iconParams) {
				JumpScreen.transparent.position.x = iconX-16;
				JumpScreen.transparent.position.y = iconY-16;
				if (Intersector.rectContainsPoint(JumpScreen.transparent, x, y)) {
					if (DesktopHud.instance != null) DesktopHud.instance.getCursor().showTooltip(DialogPopup.getTypeName(param.getType()), iconX, iconY);
					return;
				}
				iconX += 60;
			}
		}
	
	}
	@Override
	protected final void layoutContent() {
		// The label sits 10 in from the left edge and 40 percent of the height above center:
		// bounds at 0,0 sized 350 by 100 give a center of 175,50, labelX 10 and labelY 90.
		float centerX = bounds.position.x + bounds.width*0.5f;
		float centerY = bounds.position.y + bounds.height*0.5f;
		labelX = centerX - bounds.width*0.5f + 10;
		labelY = centerY + bounds.height*0.4f;
		box.setOffsetF(centerX, centerY);
		box.setFrameSize(bounds.width, bounds.height);
	}

}
