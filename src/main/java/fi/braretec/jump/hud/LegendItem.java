/*
 * One row of the map legend: an optional icon animation and a text label, both drawn in the row's
 * tint, or a blank spacer when built with no arguments. Rows ignore touch input and draw the same
 * way whether expanded or collapsed. layoutContent turns the row's bounds into the offsets that
 * the icon and label positions are measured from, so it must run before drawing.
 */
package fi.braretec.jump.hud;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import fi.braretec.framework.animation.FrameAnimation;
import fi.braretec.framework.screen.ExpandableItem;
import fi.braretec.jump.JumpGame;
import fi.braretec.jump.txts.Texts.Font;
import fi.braretec.jump.txts.Texts;

final class LegendItem extends ExpandableItem {
	private FrameAnimation icon;
	/**
	 * Color used for both the icon and the label; it is package-visible so the panel can replace
	 * it after construction.
	 */
	Color tint2;
	private Color baseColor;
	private String label;
	private BitmapFont labelFont;
	private float labelFontHeight;
	private float offsetX;
	private float offsetY;
	private boolean isSpacer;
	float itemHeight;

	public LegendItem(FrameAnimation frameAnimation, Color color, String string, Texts.Font font) {
		super(1.f, 1.5f);
		this.icon = frameAnimation;
		this.tint2 = color;
		this.baseColor = color;
		this.label = string;
		labelFont = JumpGame.texts.getDefaultFont(font);
		labelFontHeight = JumpGame.texts.getFontSize(font).y;
	}

	// Empty spacer row
	public LegendItem() {
		super(1.f, 1.f);
		// Spacer rows leave icon, label and labelFont null; drawCollapsed tests isSpacer first, so
		// none of them is read.
		isSpacer = true;
	}

	@Override
	public final void touchDown(float x, float y, int pointer, int button) {
	}

	@Override
	public final void touchDragged(float x, float y, int pointer) {
	}

	@Override
	public final void touchUp(float x, float y, int pointer, int button) {
	}

	@Override
	protected final void drawExpanded(SpriteBatch spriteBatch) {
		drawCollapsed(spriteBatch);
	}

	@Override
	protected final void drawCollapsed(SpriteBatch spriteBatch) {
		if (!isSpacer) {
			if (icon != null) {
				spriteBatch.setColor(tint2);
				// In editor mode the icon draw call gets the extra arguments 0.8 and 0.
				if (JumpGame.editorMode) {
					icon.draw(0.f, offsetX + 10.f, offsetY + itemHeight, 0.8f, 0.f, spriteBatch);
				} else {
					icon.draw(0.f, offsetX + 10.f, offsetY + itemHeight, spriteBatch);
				}
			}
			// The font is set back to white afterwards, so later text drawn with this font object
			// is not left tinted.
			labelFont.setColor(tint2);
			// The label baseline sits font height plus 3 above the row's middle in editor mode,
			// plus 8 otherwise.
			if (JumpGame.editorMode) {
				labelFont.draw(spriteBatch, label, offsetX + 50.f, offsetY + labelFontHeight + 3.f);
			} else {
				labelFont.draw(spriteBatch, label, offsetX + 50.f, offsetY + labelFontHeight + 8.f);
			}
			labelFont.setColor(Color.WHITE);
		}
	}

	@Override
	protected final void layoutContent() {
		// For example, bounds at (0, 100) with height 39 give offsetX 20 and offsetY 119.5, so the
		// icon draws at x 30 and the label at x 70.
		offsetX = bounds.position.x + 20.f;
		offsetY = bounds.position.y + bounds.height * 0.5f;
	}
}
