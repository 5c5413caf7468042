/*
 * Turns the screen's action buttons into labeled desktop-style buttons and lays them out around
 * two framed boxes that follow the HUD's current position. The constructor swaps each of the
 * screen's button fields for a new TextLabel that reuses the old button's click listener, so the
 * actions stay the same while the looks change. update must run before draw shows anything: it
 * places both frames and every button relative to currentX and baseY, then sets the flag that draw
 * checks.
 */
package fi.braretec.jump.hud;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import fi.braretec.framework.Game;
import fi.braretec.framework.animation.Bone;
import fi.braretec.framework.screen.NinePatchFrame;
import fi.braretec.jump.ColorPalette;
import fi.braretec.jump.JumpGame;
import fi.braretec.jump.TextLabel;

public final class ActionMenu extends JumpHud2 {
	/**
	 * Keeps the screen with its JumpScreen type so update can reach the button fields after
	 * construction.
	 */
	final JumpScreen screen2;
	private NinePatchFrame topicBox = Game.audio.getNinePatch("topic9Box");
	private NinePatchFrame tooltipBox = Game.audio.getNinePatch("tooltip9Box");
	/**
	 * False until the first update, so draw skips frames whose offsets and sizes have not yet been
	 * set.
	 */
	private boolean visible;

	public ActionMenu(JumpScreen screen, Bone target) {
		super(screen, target);
		this.screen2 = screen;
		// In each block the old button's click listener must be copied before its field is
		// overwritten at the end of the block, or the new label would get its own listener.
		screen.removeActorFromStack(screen.exitButton);
		TextLabel label = new TextLabel(0, 0, "CancelButtonPC");
		label.setText("close");
		label.setIcon(Game.audio.getAnimation("closeIconPC", false));
		label.setClickListener(screen.exitButton.getClickListener());
		screen.exitButton = label;
		screen.addActorToStack(screen.exitButton);
		screen.removeActorFromStack(screen.missionsButton);
		label = new TextLabel(0, 0, "OkButtonPC");
		label.setText("missions");
		label.setIcon(Game.audio.getAnimation("missionIcon1PC", false));
		label.setClickListener(screen.missionsButton.getClickListener());
		label.setLabel(JumpGame.texts.numberToText(1339));
		screen.missionsButton = label;
		screen.addActorToStack(screen.missionsButton);
		screen.removeActorFromStack(screen.helpButton);
		label = new TextLabel(0, 0, "NeutralButtonPC");
		label.setText("legend");
		label.setIcon(Game.audio.getAnimation("legendIconPC", false));
		label.setClickListener(screen.helpButton.getClickListener());
		label.setLabel(JumpGame.texts.numberToText(1338));
		screen.helpButton = label;
		screen.addActorToStack(screen.helpButton);
		screen.removeActorFromStack(screen.jumpButton);
		label = new TextLabel(0, 0, "OkButtonPC");
		label.setText("jump");
		label.setIcon(Game.audio.getAnimation("jumpIconPC", false));
		label.setClickListener(screen.jumpButton.getClickListener());
		label.setLabel(JumpGame.texts.numberToText(1340)+JumpGame.texts.keysSuffix(DesktopHud.JumpKeys.Jump));
		screen.jumpButton = label;
		screen.addActorToStack(screen.jumpButton);
		screen.removeActorFromStack(screen.waitButton);
		label = new TextLabel(0, 0, "OkButtonPC");
		label.setText("wait");
		label.setIcon(Game.audio.getAnimation("waitIconPC", false));
		label.setClickListener(screen.waitButton.getClickListener());
		label.setLabel(JumpGame.texts.numberToText(1337));
		screen.waitButton = label;
		screen.addActorToStack(screen.waitButton);
		screen.removeActorFromStack(screen.autoTravelButton);
		label = new TextLabel(0, 0, "OkButtonPC");
		label.setText("jump");
		label.setIcon(Game.audio.getAnimation("jumpIconPC", false));
		label.setClickListener(screen.autoTravelButton.getClickListener());
		label.setLabel(JumpGame.texts.numberToText(1340)+JumpGame.texts.keysSuffix(DesktopHud.JumpKeys.Jump));
		screen.autoTravelButton = label;
		screen.removeActorFromStack(screen.auxButton);
		label = new TextLabel(0, 0, "OkButtonPC");
		label.setText("distress");
		label.setIcon(Game.audio.getAnimation("distressIconPC", false));
		label.setClickListener(screen.auxButton.getClickListener());
		label.setLabel(JumpGame.texts.numberToText(1336));
		screen.auxButton = label;
	}
	@Override
	public final void draw(SpriteBatch batch) {
		if (!visible) return;
		// The frames and the active panel share the palette's packed color: the topic box is drawn
		// first, then the tooltip box, then the panel on top.
		batch.setPackedColor(ColorPalette.packedColor);
		topicBox.draw(batch);
		tooltipBox.draw(batch);
		activePanel.draw(batch, currentX, baseY);
		
	}
	@Override public final void update(float deltaTime) {
		super.update(deltaTime);
		// The topic box sits 35 above baseY and the tooltip box 280 below, both 380 wide.
		topicBox.setOffsetF(currentX, baseY + 35);
		topicBox.setFrameSize(380, 410);
		tooltipBox.setOffsetF(currentX, baseY - 280);
		tooltipBox.setFrameSize(380, 200);
		visible = true;
		// Buttons hang off the tooltip box: exit sits 100 right of center and 62 below the box
		// offset, with missions and help stacked 60 apart above it, and the other column starts
		// 100 left of center at help's height. With baseY 0 and the box offset read back as -280,
		// exit lands at Y -342, missions at -282 and help at -222.
		screen2.exitButton.setPosition2(currentX + 100, tooltipBox.getOffsetY() -62);
		screen2.missionsButton.setPosition2(screen2.exitButton.getX(), screen2.exitButton.getY() + 60);
		screen2.helpButton.setPosition2(screen2.exitButton.getX(), screen2.missionsButton.getY() + 60);
		screen2.waitButton.setPosition2(currentX - 100, screen2.helpButton.getY());
		screen2.autoTravelButton.setPosition2(screen2.waitButton.getX(), screen2.waitButton.getY()-60);
		screen2.jumpButton.setPosition2(screen2.waitButton.getX(), screen2.autoTravelButton.getY());
		screen2.auxButton.setPosition2(screen2.waitButton.getX(), screen2.jumpButton.getY()-60);
		
	
	}
	

}
