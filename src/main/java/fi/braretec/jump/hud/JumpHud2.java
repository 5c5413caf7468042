/*
 * Sliding side HUD that draws a bone-based frame and one of three panels at (currentX, baseY).
 * startSlide begins a one-second pow5 ease from the current X toward 1050 plus the screen offset.
 * While a slide runs, update moves the screen's seven core buttons with it. selectSector fills the
 * sector panel's fields and, for nearby sectors, builds a SectorMapPanel. The toggle methods
 * switch the active panel, and in editor mode they attach only the active list's overlay to the
 * screen.
 */
package fi.braretec.jump.hud;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Interpolation;

import fi.braretec.framework.Game;
import fi.braretec.framework.animation.Bone;
import fi.braretec.framework.animation.BoneAnimation;
import fi.braretec.framework.animation.FrameAnimation;
import fi.braretec.framework.collision.Rectangle;
import fi.braretec.framework.screen.Drawable;
import fi.braretec.jump.GameState;
import fi.braretec.jump.JumpGame;
import fi.braretec.jump.ai.JumpAI;
import fi.braretec.jump.map.SectorRadar;
import fi.braretec.jump.map.SectorView;
import fi.braretec.framework.library.TextBounds;
import fi.braretec.space.SceneNode;
import fi.braretec.space.entities.SpaceShip;
import fi.braretec.space.map.JumpSector;

public class JumpHud2 implements Drawable {
	final JumpScreen screen;

	protected HudPanel mapPanel;
	protected SectorInfoPanel sectorPanel;
	protected HudPanel shipPanel;
	/**
	 * Always one of the three panels below; it starts as the sector panel.
	 */
	protected HudPanel activePanel;

	protected FrameAnimation animation;

	protected float baseY;
	protected float startX;
	protected float currentX;
	protected boolean sliding;
	protected float endX;
	protected float slideTime;
	protected Rectangle hitBox;

	public JumpHud2(JumpScreen screen, Bone bone) {
		this.screen = screen;
		hitBox = new Rectangle(0f, 0f, 0, 0);


		bone.selectKeyframe(1);

		bone.setPosition(0f, 0f);
		bone.applyCurrentKeyframe();
		// Fills shared static icons on SectorRadar; each new JumpHud2 replaces them.
		SectorRadar.shipAnim = Game.audio.getAnimation("mapShip", true);
		SectorRadar.labelAnim = Game.audio.getAnimation("mapFleet", true);
		SectorRadar.markerAnim = Game.audio.getAnimation("mapObjective", true);
		SectorRadar.stationAnim = Game.audio.getAnimation("mapStation", true);
		SectorRadar.iconAnim = Game.audio.getAnimation("mapSignalSource", true);

		mapPanel = new LegendPanel(screen, bone);
		sectorPanel = new SectorInfoPanel(screen);
		shipPanel = new MissionList(screen);

		activePanel = sectorPanel;
		BoneAnimation boneAnimation = new BoneAnimation(bone, "");
		animation = boneAnimation.buildAnimation();
		animation.setFlipped(true);

		baseY = 450 + screen.offsetY;

		// The HUD starts at 1600 plus the offset, and startSlide sets 1050 plus the offset as the
		// target.
		startX = 1600 + screen.offsetX;
		currentX = startX;
		activePanel.update(0, startX, baseY);

	}

	/**
	 * Restarts the ease from wherever the HUD currently is, so calling it mid-slide continues
	 * smoothly.
	 */
	public final void startSlide(boolean direction) {
		sliding = true;

		endX = 1050 + screen.offsetX;
		startX = currentX;

		slideTime = 0f;
	}

	public void update(float dt) {
		// For the first 0.2 seconds of a slide the panel is updated at the slide's start X, so it
		// moves only after the frame has begun moving.
		if (slideTime > 0.2f) {
			activePanel.update(dt, currentX, baseY);
		}
		else {
			activePanel.update(dt, startX, baseY);
		}

		slideTime += dt;
		// After one second the method returns early, so currentX and the buttons keep their last
		// eased position.
		if (slideTime > 1f)
			return;
		// slideTime is at most 1 here, so the eased value stays between startX and endX.
		currentX = Interpolation.pow5.apply(startX, endX, slideTime);

		// core buttons
		float buttonY2 = 207 + screen.offsetY;
		// Two button rows centered on currentX, 100 units apart horizontally; the lower row sits
		// 85 above the offset and the upper row 207.
		float buttonY = 85 + screen.offsetY;

		screen.helpButton.setPosition2(currentX - 100, buttonY);
		screen.exitButton.setPosition2(currentX + 100, buttonY);

		screen.missionsButton.setPosition2(currentX, buttonY);

		// autoTravelButton and jumpButton are given the same position.
		screen.autoTravelButton.setPosition2(currentX, buttonY2);

		screen.jumpButton.setPosition2(currentX, buttonY2);
		screen.waitButton.setPosition2(currentX + 100, buttonY2);
		screen.auxButton.setPosition2(currentX - 100, buttonY2);

	}

	@Override
	public void draw(SpriteBatch batch) {
		// Frame 0 of the bone animation is drawn first, so the panel is drawn over it.
		animation.draw(0f, currentX, baseY, batch);
		activePanel.draw(batch, currentX, baseY);

	}

	public final void selectSector(JumpSector sector, float heading) {
		sectorPanel.sectorName = sector.getName();
		TextBounds bounds = TextBounds.measure(sectorPanel.font, sectorPanel.sectorName);
		sectorPanel.textHalfWidth = bounds.width / 2;
		sectorPanel.textY = bounds.height / 2 + sectorPanel.lineHeight;
		sectorPanel.infoText = null;

		// Debug mode prints the sector id; the info string assembled below is set back to null at
		// the end, so the panel shows no info text.
		if (Game.debug) {
			System.out.println("selected sector: s" + sector.getId());
			sectorPanel.infoText = "";
			sectorPanel.infoText += "Type:" + sector.getType() + "\n";
			SectorRadar radar = (SectorRadar) sector.getContent();
			sectorPanel.infoText += "enemies:" + radar.enemyCount + "\n";
			sectorPanel.infoText += "\nplayer:" + JumpAI.sumFirepower(GameState.getActiveShip(), true);
			sectorPanel.infoText += "\nsector:" + sector.getDifficultyScore();
			if (sector instanceof SectorView) {
				if (((SectorView) sector).isReduced()) {
					sectorPanel.infoText += " (r)";
				}
			}
			sectorPanel.infoText += "\nenemy:" + radar.computeFleetStrength();
			sectorPanel.infoText += "\njumpingAway:" + radar.computeVisibleStrength();
			sectorPanel.infoText += "\nonWay:" + radar.getIncomingStrength();
			int arrivals = 0;
			SceneNode playerGroup = GameState.getActiveShip().owner;
			for (SpaceShip ship : radar.getShips()) {
				// Adds up the ammo of ships whose owner is a child of the player's group but is
				// not the group itself.
				if (ship.owner != playerGroup && playerGroup.containsChild(ship.owner)) {
					arrivals += ship.getAmmo();
				}
			}
			sectorPanel.infoText += "\ncalcDiff:" + arrivals;
			sectorPanel.infoText += "\nisCleared:" + ((SectorView) sector).getPlayerCleared();
			sectorPanel.infoText = null;
		}

		// A sector map is built only when the target lies within mapMargin of the active ship's
		// sector; otherwise the panel shows just the name.
		if (GameState.getActiveShip().getJumpSector().getPos().dst(sector.getPos()) > sectorPanel.screen.mapMargin) {
			sectorPanel.sectorMap = null;
		} else {
			sectorPanel.sectorMap = new SectorMapPanel(sectorPanel.screen, sector);
			// A starting offset that SectorInfoPanel.update replaces on the next frame with the
			// slide position.
			sectorPanel.sectorMap.setOffset(1600f, -1660f);
		}

		activePanel = sectorPanel;
		if (JumpGame.editorMode) {
			refreshInput();

		}
	}

	public final void toggleMapPanel() {
		// The map toggle shows the map from either other panel and returns to the sector panel
		// from the map; toggleShipPanel works the same way for the ship panel.
		if (activePanel == sectorPanel || activePanel == shipPanel) {
			activePanel = mapPanel;
		} else {
			activePanel = sectorPanel;
		}
		if (JumpGame.editorMode)
			refreshInput();
	}

	public final void toggleShipPanel() {
		if (activePanel == mapPanel || activePanel == sectorPanel) {
			activePanel = shipPanel;
		} else {
			activePanel = sectorPanel;
		}
		if (JumpGame.editorMode)
			refreshInput();
	}

	public final void refreshShips() {
		// Assumes shipPanel is the MissionList made in the constructor.
		MissionList panel = (MissionList) shipPanel;
		panel.syncMissionTargets();
	}

	private void refreshInput() {
		MissionList left = (MissionList) shipPanel;
		LegendPanel right = (LegendPanel) mapPanel;
		// Only the active list panel's overlay stays attached; with the sector panel active, both
		// are detached.
		if (activePanel == shipPanel) {
			left.list.getOverlay().addToScreen(screen);
			right.list.getOverlay().detach(screen);
		}
		else if (activePanel == mapPanel) {
			right.list.getOverlay().addToScreen(screen);
			left.list.getOverlay().detach(screen);
		}
		else {
			left.list.getOverlay().detach(screen);
			right.list.getOverlay().detach(screen);
		}

	}

	public final boolean isOverButton(float x, float y) {
		// The box takes the size of frame 0, and the point passed to setCenter is shifted by half
		// that size from (currentX, baseY).
		hitBox.width = animation.getFrameWidth(0);
		hitBox.height = animation.getFrameHeight(0);
		hitBox.setCenter(currentX - hitBox.width / 2, baseY - hitBox.height / 2);
		return hitBox.contains(x, y);
	}

}
