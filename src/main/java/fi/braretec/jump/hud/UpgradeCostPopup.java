/*
 * Shows a popup box with a scrap icon and an upgrade-points icon, each followed by its amount as
 * signed text. Editor mode switches to PC icon art and changes the box size, box offset and text
 * baseline. setValues rebuilds the labels and stores the amounts that getScrap and getPoints
 * return, and setPosition moves the box along with the element.
 */
package fi.braretec.jump.hud;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import fi.braretec.framework.Game;
import fi.braretec.framework.animation.FrameAnimation;
import fi.braretec.framework.animation.PartGroup;
import fi.braretec.framework.library.Locale;
import fi.braretec.framework.library.TextBounds;
import fi.braretec.framework.screen.NinePatchFrame;
import fi.braretec.jump.ColorPalette;
import fi.braretec.jump.JumpGame;
import fi.braretec.jump.txts.Texts;

public final class UpgradeCostPopup extends HudElement2 {
	/**
	 * Half widths of the two labels, measured in setValues with the thin font.
	 */
	private float scrapTextHalfWidth;
	private float pointsTextHalfWidth;
	private String pointsText;
	private int points;
	private int scrap;
	private BitmapFont font = JumpGame.texts.getFont(Texts.Font.Thin, Locale.EN);
	private NinePatchFrame popupBox = Game.audio.getNinePatch("popupBox9");
	private FrameAnimation pointsIcon;

	public UpgradeCostPopup(int scrap, int points) {
		super();

		if(JumpGame.editorMode) {
			this.sprite = Game.audio.getAnimation("ScrapIconPC", true);
			this.pointsIcon = Game.audio.getAnimation("upgradePointsIconPc", true);
		} else {
			this.sprite = Game.audio.getAnimation("scrapIcon", true);
			this.pointsIcon = Game.audio.getAnimation("upgradePointsIcon", true);
		}

		// Applies the constructor arguments so the labels and their widths exist before the
		// first draw.
		this.setValues(scrap, points);
	}

	public final void setValues(int scrap, int points) {
		if(JumpGame.editorMode) {
			// The frame size is set on every call, so a later change of editor mode takes effect
			// on the next setValues.
			this.popupBox.setFrameSize(210f, 230f);
		} else {
			this.popupBox.setFrameSize(200f, 210f);
		}

		this.label = Integer.toString(scrap);
		// Only positive amounts gain a plus sign; for example 15 becomes "+15", while 0 stays "0"
		// and -5 keeps its own minus as "-5".
		if(scrap > 0) {
			this.label = "+" + this.label;
		}

		this.pointsText = Integer.toString(points);
		if(points > 0) {
			this.pointsText = "+" + this.pointsText;
		}

		this.scrapTextHalfWidth = TextBounds.measure(this.font, this.label).width / 2f;
		this.pointsTextHalfWidth = TextBounds.measure(this.font, this.pointsText).width / 2f;
		// The raw amounts are stored after the labels, so the getters return the last values
		// passed in.
		this.scrap = scrap;
		this.points = points;
	}

	public final int getScrap() {
		return this.scrap;
	}

	public final int getPoints() {
		return this.points;
	}

	@Override
	public final void setPosition(float x, float y) {
		super.setPosition(x, y);
		if(JumpGame.editorMode) {
			// The box sits above the element's position, 4 pixels in editor mode and 42 otherwise.
			this.popupBox.setOffset((int) x, (int) y + 4);
		} else {
			this.popupBox.setOffset((int) x, (int) y + 42);
		}
	}

	@Override
	public final void draw(SpriteBatch batch) {
		// The box is tinted with the palette colour and the colour is reset to white so the icons
		// and text draw untinted.
		batch.setPackedColor(ColorPalette.packedColor);
		this.popupBox.draw(batch);
		batch.setPackedColor(PartGroup.WHITE_BITS);

		// Icons sit 50 pixels left of the position, with scrap 16 above and points 16 below; text
		// starts 28 and 25 pixels further right.
		float iconX = this.posX - 50f;
		float scrapY = this.posY + 16f;
		float pointsY = this.posY - 16f;

		this.sprite.draw(0f, iconX, scrapY, batch);
		this.pointsIcon.draw(0f, iconX, pointsY, batch);
		float scrapTextX = 28f + iconX;
		float pointsTextX = 25f + iconX;
		this.font.draw(batch, this.label, scrapTextX, scrapY + (JumpGame.editorMode ? 6f : 10f));
		this.font.draw(batch, this.pointsText, pointsTextX, pointsY + (JumpGame.editorMode ? 6f : 10f));
	}
}
