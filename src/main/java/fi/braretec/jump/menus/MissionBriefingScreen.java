/*
 * Builds and shows the story briefing dialog for the current round, unless the save is in
 * training. In that case onShow only sets trainingDone, and update then disposes the child screen
 * a few frames later. Otherwise onShow fills a Story-type DialogPopup with the enemy's caption,
 * images, texts and option buttons, and pushes it as a child screen. onDialogResult disposes that
 * child when the dialog returns.
 */
package fi.braretec.jump.menus;

import static fi.braretec.jump.hud.DialogPopup.StoryIllustration.StoryType.Bio;
import static fi.braretec.jump.hud.DialogPopup.StoryIllustration.StoryType.Head;
import static fi.braretec.jump.hud.DialogPopup.StoryIllustration.StoryType.Mission;
import static fi.braretec.jump.hud.DialogPopup.StoryIllustration.StoryType.Story;

import com.badlogic.gdx.Gdx;

import fi.braretec.framework.Settings2;
import fi.braretec.framework.screen.BaseScreen;
import fi.braretec.jump.JumpGame;
import fi.braretec.jump.hud.DialogPopup;
import fi.braretec.jump.hud.DialogPopup.DialogPopupType;
import fi.braretec.jump.hud.DialogPopup.StoryIllustration;
import fi.braretec.jump.library.MapParameters;
import fi.braretec.jump.library.MapParameters.Enemy;

public final class MissionBriefingScreen extends BaseScreen
{
	/**
	 * Set only in training mode; together with timer it makes update close the screen without
	 * showing any dialog.
	 */
	private boolean	trainingDone;
	private int		timer;

	@Override
	public void onBack()
	{}

	@Override
	protected void onHide()
	{}

	@Override
	public void render()
	{}

	@Override
	protected void onShow()
	{
		// Training skips the briefing entirely: no dialog is built or pushed.
		if (JumpGame.saveGame.isTraining())
			trainingDone = true;
		else
		{
			MapParameters params = EpisodeSelectScreen.getMapParameters();

			Enemy enemy = params.currentRound.enemy;
			int mapNumber = params.currentRound.roundNumber;
			final boolean endless = params.isEndless();
			DialogPopup dialog = new DialogPopup(DialogPopupType.Story);
			dialog.clearCancelButton();
			StoryIllustration si = dialog.addStoryIllustration();
			// Caption height basis: the larger of the configured and the real screen height, but
			// always 720 when windowed, so the caption sits at 705.
			int tech = Math.max(Settings2.height, Gdx.graphics.getHeight());
			if (!JumpGame.fullscreen)
				tech = 720;
			// Finite campaigns show the round out of four, e.g. "Map (2 /4)"; endless maps show
			// just "Map (2)".
			String numTxt = " /4";
			if (endless)
				numTxt = "";
			String title = "Map (" + mapNumber + numTxt + ")\n" + enemy +
					" " + JumpGame.texts.numberToText(1241) + "\n" +
					JumpGame.texts.numberToText(1240);
			si.setCaption(title, 15, tech - 15);
			// low-memory devices load the smaller "s"-prefixed illustrations
			boolean lowMem = !JumpGame.editorMode && !JumpGame.androidEnabled &&
					Runtime.getRuntime().maxMemory() / (1024 * 1024) < 45;
			// Each enemy gets its own illustration, head image and three texts, for the Mission,
			// Bio and Story tabs.
			switch (enemy)
			{
				case Trolgars:
					si.putImage(Mission, lowMem ? "s" + "Illustration_Trolgar.jpg" : "Illustration_Trolgar.jpg");
					si.putImage(Head, "Trollgar.png");
					si.putText(JumpGame.texts.numberToText(1139), Mission);
					si.putText(JumpGame.texts.numberToText(1138), Bio);
					si.putText(JumpGame.texts.numberToText(1140), Story);
					break;
				case Schillae:
					si.putImage(Mission, lowMem ? "s" + "Illustration_Schillae.jpg" : "Illustration_Schillae.jpg");
					si.putImage(Head, "Schilla.png");
					si.putText(JumpGame.texts.numberToText(1145), Mission);
					si.putText(JumpGame.texts.numberToText(1144), Bio);
					si.putText(JumpGame.texts.numberToText(1146), Story);
					break;
				case Wanderer:
					si.putImage(Mission, lowMem ? "s" + "Illustration_Wanderers.jpg" : "Illustration_Wanderers.jpg");
					si.putImage(Head, "Wanderer.png");
					si.putText(JumpGame.texts.numberToText(1136), Mission);
					si.putText(JumpGame.texts.numberToText(1135), Bio);
					si.putText(JumpGame.texts.numberToText(1137), Story);
					break;
				case Celestials:
					si.putImage(Mission, lowMem ? "s" + "Illustration_Celestial.jpg" : "Illustration_Celestial.jpg");
					si.putImage(Head, "Celestial.png");
					si.putText(JumpGame.texts.numberToText(1142), Mission);
					si.putText(JumpGame.texts.numberToText(1141), Bio);
					si.putText(JumpGame.texts.numberToText(1143), Story);
					break;
				case Unknown:
					si.putImage(Mission, lowMem ? "s" + "Illustration_Unknown.jpg" : "Illustration_Unknown.jpg");
					si.putImage(Head, "Unknown.png");
					si.putText(JumpGame.texts.numberToText(1148), Mission);
					si.putText(JumpGame.texts.numberToText(1147), Bio);
					si.putText(JumpGame.texts.numberToText(1149), Story);
					break;
			}
			// Opens the dialog on the Mission tab.
			si.setType(Mission);
			// Option column x scales with the screen half-width: 1200 at a 640 half-width, 1840 at
			// 960.
			float x = 1200 + (Settings2.halfWidth - 640) * 2;
			float y = Settings2.screenOffsetY + 180;
			if (JumpGame.editorMode)
			{
				// Editor layout centres a 1280x720 design, giving (970, 45) at that exact size,
				// and offers only two options, 70 apart.
				x = 970 + (Settings2.width - 1280) / 2f;
				y = 45 + (Settings2.height - 720) / 2f;
				si.addOption("mission", x, y, Mission);
				si.addOption("story", x, y + 70, Story);
				title = "Map (" + mapNumber + numTxt + ")";
				si.onEnemy(enemy, title, JumpGame.texts.numberToText(1240));
			}
			else
			{
				// Three buttons stacked 100 apart, at y, y + 100 and y + 200.
				si.addOption("missionButton", x, y, Mission);
				y += 100;
				si.addOption("storyIcon1", x, y, Story);
				y += 100;
				si.addOption("bioIcon1", x, y, Bio);
			}
			pushScreen("", -1, dialog);
		}
	}

	@Override
	protected void onDialogResult(boolean pressed, int keycode)
	{
		// Closing the dialog also closes this screen's child, whatever button or key closed it.
		disposeChild();
	}

	@Override
	public void hide()
	{}

	@Override
	protected void onTouchDown(float x, float y, int pointer, int button)
	{}

	@Override
	protected void onTouchDragged(float x, float y, int pointer)
	{}

	@Override
	protected void onTouchUp(float x, float y, int pointer, int button)
	{}

	@Override
	protected void update(float delta)
	{
		// Post-increment compares the old value, so timer values 0, 1 and 2 fail and disposal
		// starts on the fourth update after training was detected.
		if (trainingDone && timer++ > 2)
			disposeChild();
	}
}
