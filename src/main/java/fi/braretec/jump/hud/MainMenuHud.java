/*
 * Desktop main menu. On open it replaces the inherited HudMenu buttons with labelled, iconed
 * TextLabels in one row at y 50, adds options and main menu buttons, and takes the no, music and
 * sound buttons off the stack. render clears the screen, then draws a nine-patch frame sized to
 * the row and the actor stack on top of it.
 */
package fi.braretec.jump.hud;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import fi.braretec.framework.Game;
import fi.braretec.framework.Settings2;
import fi.braretec.framework.animation.FrameAnimation;
import fi.braretec.framework.screen.NinePatchFrame;
import fi.braretec.jump.ColorPalette;
import fi.braretec.jump.JumpAchievements;
import fi.braretec.jump.TextLabel;

public final class MainMenuHud extends HudMenu {
	private TextLabel optionsButton;
	private TextLabel mainMenuButton;
	private FrameAnimation backgroundAnimation;
	private NinePatchFrame ninePatchFrame;
	
	@Override
	public final void open(String label, int infoFlag) {
		// The base open runs first; the replacements below read the inherited buttons' click
		// listeners.
		super.open(label, infoFlag);
		this.backgroundAnimation = Game.audio.getAnimation("backgroundPC", false);
		this.ninePatchFrame = Game.audio.getNinePatch("tooltip9Box");
		if (JumpAchievements.playServices != null) {
			JumpAchievements.playServices.clear();
		}
		// Five slots (continue, new, language, options, main menu), or six with the debug help
		// button. Each slot is 200 wide.
		int buttonCount = 5;
		if (Game.debug) {
			buttonCount = 6;
		}
		// Centres the row. With width 1280 and five buttons, centeredX is 640 - 500 = 140, and the
		// first button sits at 240, half a slot in.
		float centeredX = (float) (Settings2.width / 2) - (float) buttonCount
				* 200.0f / 2.0f;
		float startX = centeredX + 100.0f;
		// The frame is 20 narrower than the row (980 for five buttons) and centred on the screen
		// at y 50.
		this.ninePatchFrame.setFrameSize(buttonCount * 200.0f - 20.0f, 80.0f);
		this.ninePatchFrame.setOffsetF(Settings2.width / 2, 50.0f);
		TextLabel btnContinue = new TextLabel(0.0f, 0.0f, "NeutralButtonPC");
		btnContinue.setText("continue");
		// Each replacement takes over the old button's click listener and its field. Later code
		// that adds or removes that field then acts on the new label.
		this.removeActorFromStack(this.yesButton);
		btnContinue.setIcon(Game.audio.getAnimation("playIconPC", false));
		btnContinue.setClickListener(this.yesButton.getClickListener());
		this.yesButton = btnContinue;
		this.addActorToStack(this.yesButton);
		this.yesButton.setPosition2(startX, 50.0f);
		startX += 200.0f;
		TextLabel btnRestart = new TextLabel(0.0f, 0.0f, "NeutralButtonPC");
		btnRestart.setText("new");
		this.removeActorFromStack(this.restartButton);
		btnRestart.setIcon(Game.audio.getAnimation("restartIconPC", false));
		btnRestart.setClickListener(this.restartButton.getClickListener());
		this.restartButton = btnRestart;
		this.addActorToStack(this.restartButton);
		this.restartButton.setPosition2(startX, 50.0f);
		startX += 200.0f;
		// The no button leaves the stack, but its listener is reused by the main menu button
		// below.
		this.removeActorFromStack(this.noButton);
		if (Game.debug) {
			TextLabel btnHelp = new TextLabel(0.0f, 0.0f, "NeutralButtonPC");
			btnHelp.setText("help");
			this.removeActorFromStack(this.questionButton);
			btnHelp.setIcon(Game.audio.getAnimation("helpIconPC", false));
			btnHelp.setClickListener(new OpenHelpListener(this));
			this.questionButton = btnHelp;
			this.addActorToStack(this.questionButton);
			this.questionButton.setPosition2(startX, 50.0f);
			startX += 200.0f;
		} else {
			this.removeActorFromStack(this.questionButton);
		}
		TextLabel btnLanguage = new TextLabel(0.0f, 0.0f, "NeutralButtonPC");
		btnLanguage.setText("Language");
		this.removeActorFromStack(this.flagButton);
		btnLanguage.setIcon(Game.audio.getAnimation("languageIconPC", false));
		btnLanguage.setClickListener(this.flagButton.getClickListener());
		this.flagButton = btnLanguage;
		this.addActorToStack(this.flagButton);
		this.flagButton.setPosition2(startX, 50.0f);
		startX += 200.0f;
		this.optionsButton = new TextLabel(0.0f, 0.0f, "NeutralButtonPC");
		this.optionsButton.setText("options");
		this.optionsButton.setIcon(Game.audio.getAnimation("optionsIconPC", false));
		this.optionsButton.setClickListener(new OpenOptionsListener(this));
		this.addActorToStack(this.optionsButton);
		this.optionsButton.setPosition2(startX, 50.0f);
		this.mainMenuButton = new TextLabel(0.0f, 0.0f, "NeutralButtonPC");
		this.mainMenuButton.setText("mainmenu");
		this.mainMenuButton.setIcon(Game.audio.getAnimation("mainmenuIconPC", false));
		this.mainMenuButton.setClickListener(this.noButton.getClickListener());
		this.addActorToStack(this.mainMenuButton);
		// startX was not advanced after options, so the last step is added here. With five buttons
		// and width 1280 the row sits at 240, 440, 640, 840 and 1040.
		this.mainMenuButton.setPosition2(startX + 200.0f, 50.0f);
		// Music and sound toggles are not shown on this menu.
		this.removeActorFromStack(this.musicButton);
		this.removeActorFromStack(this.soundButton);
	}
	
	@Override
	public final void render() {
		renderer.begin().end();
		renderer.clear(0.7f);
		SpriteBatch batch = renderer.begin();
		batch.setPackedColor(ColorPalette.packedColor);
		// The frame is drawn before the actors so the buttons appear on top of it.
		this.ninePatchFrame.draw(batch);
		this.drawActors();
		renderer.batch.end();
	}
}
