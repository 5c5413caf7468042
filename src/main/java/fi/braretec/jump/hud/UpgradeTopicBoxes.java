/*
 * Extends the upgrade screen with two topic boxes behind its content, both made from the same
 * nine-patch and placed relative to the screen offsets. onShow builds, sizes and positions the
 * boxes and their packed colours after the base screen's own setup, and drawBackground draws them,
 * so onShow must run before the first background draw.
 */
package fi.braretec.jump.hud;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.NumberUtils;

import fi.braretec.framework.Game;
import fi.braretec.framework.screen.NinePatchFrame;

public final class UpgradeTopicBoxes extends UpgradeScreen {
	private NinePatchFrame topBoxLeft;
	private NinePatchFrame topBoxRight;
	private float frameColor;
	private float backColor;

	@Override
	protected final void onShow() {
		super.onShow();


		topBoxLeft = Game.audio.getNinePatch("topic9Box");
		topBoxRight = Game.audio.getNinePatch("topic9Box");
		topBoxLeft.setFrameSize(520f, 250f);
		topBoxRight.setFrameSize(596f, 250f);
		// Both boxes are 250 high at y 150 plus yOffset; the 520 wide left box is placed 40 plus
		// half its width to the right, and the 596 wide right box at 950.
		topBoxLeft.setOffsetF(40f + topBoxLeft.getFrameWidth() / 2f + xOffset, 150f + yOffset);
		topBoxRight.setOffsetF(950f + xOffset, 150f + yOffset);
		backColor = NumberUtils.intToFloatColor(-16786431);
		frameColor =  NumberUtils.intToFloatColor(-18220012);

	}

	@Override
	protected final void drawBackground(SpriteBatch batch) {
		// The left box is drawn with the back colour and the right one with the frame colour, each
		// set just before its draw.
		batch.setPackedColor(backColor);
		topBoxLeft.draw(batch);
		batch.setPackedColor(frameColor);
		topBoxRight.draw(batch);
	}

}
