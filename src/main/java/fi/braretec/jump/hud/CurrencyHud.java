/*
 * Draws the HUD's scrap and upgrade-point counters, each as an icon (or, in editor mode, a box
 * frame) beside a number drawn by the shared NumberDisplay. setPosition turns one anchor point
 * into two columns, rightX for scrap and leftX for upgrade points, and both draw and updateCursor
 * read them. Counts arrive through setValues or the two listener callbacks and only appear on the
 * next draw. In editor mode the object also registers itself with the PC input handler, and
 * updateCursor shows a tooltip when the pointer is over either box.
 */
package fi.braretec.jump.hud;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.NumberUtils;

import fi.braretec.framework.Game;
import fi.braretec.framework.Settings2;
import fi.braretec.framework.animation.Bone;
import fi.braretec.framework.animation.FrameAnimation;
import fi.braretec.framework.input.BaseInputProcessor;
import fi.braretec.framework.animation.gen.Renderable;
import fi.braretec.framework.collision.Intersector;
import fi.braretec.framework.graphics.NumberDisplay;
import fi.braretec.framework.graphics.Renderer;
import fi.braretec.framework.input.InputHandler;
import fi.braretec.framework.input.MouseMoveListener;
import fi.braretec.framework.input.PcInput;
import fi.braretec.framework.screen.Drawable;
import fi.braretec.jump.JumpGame;
import fi.braretec.jump.MouseCursor;
import fi.braretec.space.entities.UpgradeCountListener;

public final class CurrencyHud implements Renderable, MouseMoveListener, Drawable, UpgradeCountListener {
	private FrameAnimation scrapBox;
	private FrameAnimation upgradeBox;
	private FrameAnimation upgradeIcon;
	private FrameAnimation scrapIcon;
	private Color tint;
	private NumberDisplay numberRenderer;
	private float leftX;
	private float rightX;
	private float baseY;
	private int scrapAmount;
	private int upgradePoints;
	private boolean hidden;

	public CurrencyHud(NumberDisplay numberRenderer) {
		this.numberRenderer = numberRenderer;
		// The packed int colour is converted to libGDX's float form and then decoded; this tint is
		// applied only to the numbers in the non-editor branch of draw.
		this.tint = Bone.decodeColor(NumberUtils.intToFloatColor(-17642211));
		// This default only survives in windowed mode, because positionBottomRight replaces baseY
		// in fullscreen.
		this.baseY = 690 - Settings2.screenOffsetY;
		this.scrapIcon = Game.audio.getAnimation("scrapIcon", true);
		this.upgradeIcon = Game.audio.getAnimation("upgradePointsIcon", true);
		if (JumpGame.fullscreen) {
			positionBottomRight();
		} else {
			// Example: an anchor of 1120 gives leftX 1060 and rightX 1180.
			setPosition(1120, this.baseY);
		}
		// The boxes are loaded only here, and this is also the only place the object registers for
		// input, so the editor branch of draw and the box hit tests rely on this block having run.
		if (JumpGame.editorMode) {
			this.scrapBox = Game.audio.getAnimation("currencyBoxScrap1", false);
			this.upgradeBox = Game.audio.getAnimation("currencyBoxUpgrade1", false);
			this.scrapBox.setLooping(true);
			this.upgradeBox.setLooping(true);
			BaseInputProcessor handler = Game.getInstance().getInputHandler();
			// Only a PcInput handler accepts the registration; with any other handler no input is
			// routed here.
			if (handler instanceof PcInput) {
				((PcInput) handler).addHandler(this);
			}
		}
	}

	public final void positionBottomRight() {
		// Example: a width of 1920 gives an anchor of 1760, so leftX is 1700 and rightX is 1820.
		setPosition(Settings2.width - 160, Settings2.height - 20);
	}

	/**
	 * The two counters always sit 120 units apart, centred on x, and share one baseline.
	 */
	private void setPosition(float x, float y) {
		this.baseY = y;
		this.rightX = x + 60;
		this.leftX = x - 60;
	}

	public final void setBaseY(float y) {
		// The horizontal anchor returns to 1120 whatever positionBottomRight set earlier.
		setPosition(1120, y);
	}

	@Override
	public final void finish() {
	}

	public final void setValues(int scrap, int upgrades) {
		this.scrapAmount = scrap;
		this.upgradePoints = upgrades;
	}

	@Override
	public final void renderTo(Renderer renderer) {
	}

	@Override
	public final void draw(SpriteBatch batch) {
		// In the plain layout each icon is drawn 40 units to the left of its number.
		float left = this.rightX - 40.0f;
		float bleft = this.leftX - 40.0f;
		float y = this.baseY;
		if (JumpGame.editorMode) {
			// Boxes are drawn 5 units below the baseline, the scrap box 50 left of rightX and the
			// upgrade box 89 left of leftX, with each number placed 40 units to the right of its
			// box.
			float bleft3 = this.rightX - 50.0f;
			float bleft4 = this.leftX - 89.0f;
			batch.setColor(Color.WHITE);
			float t = y - 5.0f;
			this.scrapBox.draw(0, bleft3, t, batch);
			this.upgradeBox.draw(0, bleft4, t, batch);
			this.numberRenderer.draw(batch, this.rightX - 10.0f, t, this.scrapAmount);
			this.numberRenderer.draw(batch, this.leftX - 49.0f, t, this.upgradePoints);
		} else {
			batch.setColor(Color.WHITE);
			this.scrapIcon.draw(0, left, y, batch);
			this.upgradeIcon.draw(0, bleft, y, batch);
			// The tint is set after the icons are drawn, so it colours only the two numbers.
			batch.setColor(this.tint);
			this.numberRenderer.draw(batch, this.rightX, y, this.scrapAmount);
			this.numberRenderer.draw(batch, this.leftX, y, this.upgradePoints);
		}
	}

	@Override
	public final void onShieldCountChanged(int newCount) {
		this.scrapAmount = newCount;
	}

	@Override
	public final void onUpgradeCountChanged(int newCount) {
		this.upgradePoints = newCount;
	}

	public final FrameAnimation getScrapIcon() {
		return this.scrapIcon;
	}

	public final FrameAnimation getUpgradeIcon() {
		return this.upgradeIcon;
	}

	public final float getLeftX() {
		return this.leftX;
	}

	public final float getBaseY() {
		return this.baseY;
	}

	public final void updateCursor(int x, int y) {
		// While hidden nothing changes, so any tooltip already shown stays as it is.
		if (!this.hidden) {
			MouseCursor cursor = DesktopHud.instance.getCursor();
			float right = this.rightX - 50.0f;
			// Each hit rectangle starts 15 units left of and below the box's draw position (25
			// left for the upgrade box) and takes its size from frame 0 of that box; the first
			// match shows its tooltip and returns.
			if (Intersector.pointInRect(x, y, right - 15.0f, (this.baseY - 5.0f) - 15.0f, this.scrapBox.getFrameHeight(0),
					this.scrapBox.getFrameWidth(0))) {
				cursor.showTooltip(JumpGame.texts.numberToText(1332), x, y);
				return;
			} else if (Intersector.pointInRect(x, y, (this.leftX - 89.0f) - 25.0f, (this.baseY - 5.0f) - 15.0f,
					this.upgradeBox.getFrameHeight(0), this.upgradeBox.getFrameWidth(0))) {
				cursor.showTooltip(JumpGame.texts.numberToText(1331), x, y);
				return;
			}
			// A null tooltip is passed when the pointer is over neither box.
			cursor.showTooltip(null, 0.0f, 0.0f);
		}
	}

	public final void setHidden(boolean hidden) {
		this.hidden = hidden;
	}
}
