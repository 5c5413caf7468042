/*
 * Row in the episode select screen's difficulty list, showing an icon, a label, an optional second
 * line and a highlight box. On each layout pass the box's color fades toward a selected or
 * unselected look. A release inside the bounds selects the row and reports it through
 * selectDifficulty, while a release outside deselects it. The label and subtitle share the box's
 * fading color.
 */
package fi.braretec.jump.menus;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import fi.braretec.framework.Game;
import fi.braretec.framework.animation.FrameAnimation;
import fi.braretec.framework.animation.PartGroup;
import fi.braretec.framework.collision.Intersector;
import fi.braretec.framework.screen.ExpandableItem;
import fi.braretec.framework.screen.NinePatchFrame;
import fi.braretec.jump.JumpGame;
import fi.braretec.jump.txts.Texts;
import fi.braretec.jump.txts.Texts.Font;

public final class SelectableEntry extends ExpandableItem {
	private final String label;
	final EpisodeSelectScreen owner;
	private FrameAnimation icon;
	private BitmapFont font;
	private NinePatchFrame popupBox;
	/**
	 * Changed only by touchUp; layoutContent reads it to pick the fade target.
	 */
	boolean selected;
	final int index;
	private float bgX;
	private float bgY;
	private float textX;
	private float textY;
	private float lineHeight;
	private String subtitle;
	/**
	 * Starts white at alpha 0.2 and is changed in place by layoutContent.
	 */
	private Color bgColor;

	@Override
	public final void touchDown(final float x, final float y, final int pointer,
			final int button) {
	}

	@Override
	public final void touchDragged(final float x, final float y, final int pointer) {
	}

	@Override
	public final void touchUp(final float x, final float y, final int pointer,
			final int button) {
		if (Intersector.rectContainsPoint(this.bounds, x, y)) {
			this.owner.selectDifficulty(this);
			this.selected = true;
		} else {
			this.selected = false;
		}

	}

	@Override
	protected final void drawExpanded(final SpriteBatch batch) {
	}

	@Override
	protected final void drawCollapsed(final SpriteBatch batch) {
		if (this.bgColor.a > 0.0F) {
			batch.setColor(this.bgColor);
			this.popupBox.draw(batch);
		}

		this.icon.draw(0.0F, this.bgX, this.bgY, batch);
		this.sharedGroup.drawText(this.label, this.textX, this.textY, this.font, this.bgColor);
		if (this.subtitle != null) {
			this.sharedGroup.drawText(this.subtitle, this.textX, this.textY - 30.0F,
					this.font, this.bgColor);
		}

		batch.setPackedColor(PartGroup.WHITE_BITS);
	}

	@Override
	protected final void layoutContent() {
		// The step is four times PartGroup.time; with time 0.05 the step is 0.2, so an unselected
		// row at alpha 0.2 moves to 0.2 + 0.2 * (0.4 - 0.2) = 0.24.
		float fadeStep = PartGroup.time * 4.0F;
		// fade the highlight towards the selected or unselected color
		if (this.selected) {
			// Fading stops once alpha reaches 1; alpha moves by plain time, a quarter of the color
			// step, so it lags the color.
			if (this.bgColor.a < 1.0F) {
				this.bgColor.r += (0.68235296F - this.bgColor.r) * fadeStep;
				this.bgColor.g += (1.0F - this.bgColor.g) * fadeStep;
				this.bgColor.b += fadeStep * (0.9647059F - this.bgColor.b);
				this.bgColor.a += (1.0F - this.bgColor.a) * PartGroup.time;
			}
		} else if (this.bgColor.a > 0.01) {
			this.bgColor.r += (0.0F - this.bgColor.r) * fadeStep;
			this.bgColor.g += (0.89411765F - this.bgColor.g) * fadeStep;
			this.bgColor.b += (1.0F - this.bgColor.b) * fadeStep;
			this.bgColor.a += fadeStep * (0.4F - this.bgColor.a);
		}

		float x = this.bounds.position.x;
		float top = this.bounds.position.y + this.bounds.height;
		// The icon sits 85 in from the left edge at the vertical middle, the text 90 to its right,
		// and the subtitle 30 below the label; editor mode lowers the text by 38.
		this.bgX = x + 85.0F;
		this.bgY = top - this.bounds.height / 2.0F;
		this.textX = this.bgX + 90.0F;
		this.textY = top - 30.0F + this.lineHeight;
		if (JumpGame.editorMode) {
			this.textY -= 38.0F;
		}

		// Keeps the box centered on the row; its size was fixed once from the owner's list size.
		this.popupBox.setOffset((int) (this.bounds.position.x + this.bounds.width / 2.0F),
				(int) (this.bounds.position.y + this.bounds.height / 2.0F));
	}

	public SelectableEntry(final EpisodeSelectScreen owner, final String label, final Texts.Font font,
			final int index, final String iconName, final String subtitle) {
		// This constructor passes on the index it receives.
		this(owner, label, font, index, iconName);
		this.subtitle = subtitle;
	}

	/**
	 * The subtitle is the text returned for 922, a space and the number, so number 3 ends in " 3".
	 */
	public SelectableEntry(final EpisodeSelectScreen owner, final String label, final Texts.Font font,
			final int index, final String iconName, final int number) {
		this(owner, label, font, index, iconName);
		Texts texts = JumpGame.texts;
		String prefix = Texts.numberToText(922);
		this.subtitle = prefix + " " + number;
	}

	/**
	 * Shared setup that loads the font and its height for text placement, the icon animation, and
	 * the popupBox9 nine-patch sized to the owner's list.
	 */
	private SelectableEntry(final EpisodeSelectScreen owner, final String label, final Texts.Font font,
			final int index, final String iconName) {
		super(1.0F, 1.0F);
		this.owner = owner;
		this.index = index;
		this.label = label;
		this.bgColor = new Color(1.0F, 1.0F, 1.0F, 0.2F);
		this.font = JumpGame.texts.getDefaultFont(font);
		this.lineHeight = JumpGame.texts.getFontSize(font).y;
		this.icon = Game.audio.getAnimation(iconName, true);
		this.popupBox = Game.audio.getNinePatch("popupBox9");
		this.popupBox.setFrameSize(owner.listWidth, owner.listHeight);
	}
}
