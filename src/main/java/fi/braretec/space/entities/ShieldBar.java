/*
 * Draws a ship's armor and shield as rows of small filled pieces below it, and a star sprite
 * beside the armor row. Armor gets one piece per 300 health and shield one per 150 points from the
 * enabled shields, with the last piece cut to the leftover fraction. The first draw places the
 * rows relative to the ship and shrinks pieces so the full row fits the ship's frame width. The
 * scaled draw places them at a given point and fits them into 100 × scale. drawStar repeats the
 * first draw's armor math to put the star at the armor row's left edge.
 */
package fi.braretec.space.entities;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

import fi.braretec.framework.Game;
import fi.braretec.framework.animation.FrameAnimation;
import fi.braretec.framework.animation.PartGroup;
import fi.braretec.framework.graphics.Renderer;
import fi.braretec.framework.graphics.ShapeRenderer;
import fi.braretec.space.items.Shield;

public final class ShieldBar implements ShapeDrawable {
	public static final Color shieldColor = new Color(18.0F / 255.0F, 193.0F / 255.0F, 225.0F / 255.0F, 1.0F);
	public static final Color armorColor = new Color(226.0F / 255.0F, 111.0F / 255.0F, 31.0F / 255.0F, 1.0F);

	/**
	 * Distance from the ship's center down to the shield row: 0.8 of the larger of the first
	 * frame's width and height.
	 */
	private final float barOffset;
	private final SpaceShip ship;
	private final float maxShield;
	private FrameAnimation starAnimation;

	public ShieldBar(SpaceShip ship) {
		this.ship = ship;
		// The frame width of the ship's first animation frame is the widest the armor and shield
		// bars may grow before their pieces shrink.
		maxShield = this.ship.getAnimation().getFrameWidth(0.0F);
		// Computed once, so later frame-size changes do not move the bars.
		barOffset = Math.max(maxShield, this.ship.getAnimation().getFrameHeight(0.0F)) * 0.8F;
		starAnimation = Game.audio.getAnimation("flagshipStar", false);
	}

	@Override
	public final void draw(ShapeRenderer renderer) {
		Vector2 shipCenter = ship.getPosition();
		float y = shipCenter.y - barOffset;

		float h = 4.0F;
		// one bar piece per 300 armor points
		float armorLeft = ship.getHealth() / 300.0F;
		float armorBarWidth = ship.getMaxHealth() / 300.0f * 24.0f;
		// Shrinks pieces so the full-health row fits maxShield. For example, max health 1500 gives
		// 5 pieces × 24 = 120; a 60-wide frame gives a scale of 0.5, so pieces are 10 wide with
		// 2-wide gaps. The scale is capped at 1, so pieces never grow past 20.
		float dpScale = this.maxShield / armorBarWidth;
		if (dpScale > 1.0F) {
			dpScale = 1.0F;
		}
		float p = 20.0F * dpScale;
		float gap = 4.0F * dpScale;
		float w = (p + gap) * armorLeft;
		// The row is centred on current armor, not maximum armor. With health 750 (2.5 pieces) and
		// the numbers above, w = 12 × 2.5 = 30, so the row starts 15 left of centre.
		float x0 = shipCenter.x - w / 2.0F;

		float x = x0;
		float y1 = y + 5.0F;
		while (armorLeft > 0.0F) {
			float q;
			if (armorLeft > 1.0F) {
				q = (20.0F * dpScale);
				armorLeft -= 1.0F;
				renderer.fillRect(x, y1, q, h, armorColor);
			} else {
				// The last fraction is drawn at its share of a piece; for 2.5 this is a 5-wide
				// piece after two 10-wide ones.
				q = p * armorLeft;
				armorLeft = -1.0F;
				renderer.fillRect(x, y1, q, h, armorColor);
			}
			x += 20.0F * dpScale + gap;
		}

		int shieldLeft = 0;
		int shieldBarWidth = 0;
		Array<Shield> shields = ship.getShields();
		if (shields != null) {
			for (Shield shld : shields) {
				if (!shld.isDisabled()) {
					shieldLeft += shld.getShield();
					shieldBarWidth += shld.getCapacity();
				}
			}
		}
		// one bar piece per 150 shield points
		float sArmorLeft = shieldLeft / 150.0F;

		// With no enabled shield capacity, the shield row is skipped, which also avoids dividing
		// by zero.
		if(shieldBarWidth != 0)
		{
			float sArmorBarWidth = shieldBarWidth / 150.0F;
			dpScale = this.maxShield / (sArmorBarWidth * 24.0f);
			if (dpScale > 1.0F) {
				dpScale = 1.0F;
			}
			p = 20.0F * dpScale;
			gap = 4.0F * dpScale;

			// The shield row starts at the armor row's left edge and sits 5 units below it.
			x = x0;
			while (sArmorLeft > 0.0F) {
				if (sArmorLeft > 1.0F) {
					renderer.fillRect(x, y, 20.0F * dpScale, h, shieldColor);
					sArmorLeft -= 1.0F;
				} else {
					renderer.fillRect(x, y, p * sArmorLeft, h, shieldColor);
					sArmorLeft = -1.0F;
				}
				x += 20.0F * dpScale + gap;
			}
		}
	}

	public final void draw(ShapeRenderer renderer, float x0d, float yd, float scale) {
		float baseY = yd;
		float h = 4.0F;

		float armorLeft = ship.getHealth() / 300.0F;

		float maxBarW = 100.0F * scale;
		float gapW = 1.0F * scale;
		// The gap never exceeds 1, however large the scale.
		if (gapW > 1.0F) {
			gapW = 1.0F;
		}
		float maxPieceW = 20.0F * scale;
		float armorW = maxPieceW;

		float darmorLeft = ship.getMaxHealth();

		// shrink the pieces so the whole bar fits in maxBarW
		float totalBarW = darmorLeft / 300.0f * (armorW + gapW);
		if (totalBarW > maxBarW) {
			armorW *= maxBarW / totalBarW;
		}

		float x = x0d - maxBarW / 2.0F - 3.0F * scale;
		float x00 = x;
		float y1 = baseY + 5.0F * scale;
		while (armorLeft > 0.0F) {
			float q;
			if (armorLeft > 1.0F) {
				q = (armorW);
				armorLeft -= 1.0F;
				renderer.fillRect(x, y1, q, h * scale, armorColor);
			} else {
				q = armorW * armorLeft;
				armorLeft = -1.0F;
				renderer.fillRect(x, y1, q, h * scale, armorColor);
			}
			x += armorW + gapW;
		}

		int shieldLeft = 0;
		int shieldBarWidth = 0;
		Array<Shield> shields = ship.getShields();
		if (shields != null) {
			for (Shield shld : shields) {
				if (!shld.isDisabled()) {
					shieldLeft += shld.getShield();
					shieldBarWidth += shld.getCapacity();
				}
			}
		}
		float sArmorLeft = shieldLeft / 150.0F;

		if(shieldBarWidth != 0)
		{

			// This starts from the armor piece width, already shrunk, so the shield row can shrink
			// further.
			totalBarW = shieldBarWidth / 150.0f * (armorW + gapW);
			if (totalBarW > maxBarW) {
				armorW *= maxBarW / totalBarW;
			}

			x = x00;
			while (sArmorLeft > 0.0F) {
				if (sArmorLeft > 1.0F) {
					renderer.fillRect(x, baseY, armorW, h * scale, shieldColor);
					sArmorLeft -= 1.0F;
				} else {
					renderer.fillRect(x, baseY, armorW * sArmorLeft, h * scale, shieldColor);
					sArmorLeft = -1.0F;
				}
				x += armorW + gapW;
			}
		}

	}

	public final void drawStar(Renderer renderer, int shipIndex)
	{
		// No star for a destroyed ship or one whose sprites are hidden.
		if(ship.getHealth() < 1 || ship.isSpritesHidden())
			return;
		float armorLeft = ship.getHealth() / 300.0F;
		float armorBarWidth = ship.getMaxHealth() / 300.0f * 24.0f;
		float dpScale = this.maxShield / armorBarWidth;
		if (dpScale > 1.0F) {
			dpScale = 1.0F;
		}
		float p = dpScale * 20.0F;
		float gap = 4.0F * dpScale;
		float w = (p + gap) * armorLeft;
		// Same left edge as the armor row in draw(ShapeRenderer).
		float x0 = ship.getPosition().x - w / 2.0F;
		float y = ship.getY() - barOffset + 5.0F;
		// star sits just left of the armor bar
		renderer.drawFrameAlpha(starAnimation, 0.0f, PartGroup.WHITE_BITS, x0 - 10.0F, y, 1.0f, 1.0f, 0.0f);
	}
}
