/*
 * Spawns and draws a ring of blue shield sprites around one jump sector. It also records that
 * sector and the sectors within range 7 of it, as reported by the AI manager. showSector resets
 * lazily on first use, takes sprites from the group's pooled collection and gives each the updater
 * created in the constructor. Per-frame behavior therefore comes from that updater, not from
 * updateItem, which does nothing here.
 */
package fi.braretec.jump.hud;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;

import fi.braretec.framework.Game;
import fi.braretec.framework.animation.FrameAnimation;
import fi.braretec.framework.graphics.sprites.Sprite;
import fi.braretec.framework.graphics.sprites.SpriteGroup;
import fi.braretec.framework.graphics.sprites.SpriteUpdater;
import fi.braretec.jump.GameState;
import fi.braretec.space.map.JumpSector;

public final class ShieldEffect extends SpriteGroup {
	final JumpScreen screen;
	private FrameAnimation shieldAnimation;
	Array<JumpSector> sectors;
	JumpSector sector;
	/**
	 * One DistressPulse instance is shared by every sprite this group spawns.
	 */
	private SpriteUpdater particleFactory;

	public ShieldEffect(JumpScreen jumpScreen) {
		this.screen = jumpScreen;
		particleFactory = new DistressPulse(this);
	}

	@Override
	protected final void updateItem(Sprite obj) {
	}

	@Override
	public final void reset() {
		// Reloads the shield animation and replaces sectors with a new empty array; showSector
		// calls this when sectors is still null.
		shieldAnimation = Game.audio.getAnimation("shield", false);
		sectors = new Array<JumpSector>();
	}

	public final void renderParticles(SpriteBatch spriteBatch) {
		// Each sprite's tint is set on the batch before it is drawn, so afterwards the batch keeps
		// the last sprite's tint.
		for (Sprite sprite : pooled) {
			spriteBatch.setColor(sprite.tint);
			sprite.draw(spriteBatch);
		}
	}

	public final void showSector(JumpSector jumpSector) {
		if (sectors == null) {
			reset();
		}
		float centerX = jumpSector.getPos().x;
		float centerY = jumpSector.getPos().y;
		sector = jumpSector;
		// Earlier contents are dropped, so sectors holds only the sectors in range of the latest
		// sector.
		sectors.clear();
		Array<JumpSector> affectedSectors = GameState.instance.aiManager.getSectorsInRange(jumpSector, 7.f);
		sectors.addAll(affectedSectors);
		// Two random values are drawn once per call and shared by all 40 sprites: spreadAngle in
		// [-180, 180) and distanceVariance of either -200 or 200.
		float spreadAngle = Game.random.nextFloat() * 360.f - 180.f;
		float distanceVariance = Game.random.nextBoolean() ? -200.f : 200.f;
		float decreaseSpeed = 0.f;
		// Ring of 40 sprites spaced 9 degrees apart around the sector
		for (int i = 0; i < 40; i++) {
			// The angle steps before use, so it runs 9, 18, ... 360 at radius 10. The first sprite
			// sits at about (9.88, 1.56) from the center with last spawn argument -81; the last
			// sits at (10, 0) with 270.
			decreaseSpeed += 9.f;
			Sprite sprite = pooled.obtain();
			float offsetX = MathUtils.cosDeg(decreaseSpeed) * 10.f;
			float theta = MathUtils.sinDeg(decreaseSpeed);
			float offsetY = theta * 10.f;
			sprite.spawn(centerX + offsetX, centerY + offsetY, 0.1f, 0.1f, decreaseSpeed - 90.f);
			sprite.depth = (15.f * offsetX);
			sprite.lifetime = (19.f * offsetY);
			sprite.fadeInTime = 0.f;
			sprite.fadeOutTime = (spreadAngle + decreaseSpeed);
			sprite.initialAlpha = (distanceVariance);
			sprite.finalAlpha = (0.f);
			sprite.setAnimation(shieldAnimation);
			sprite.setUpdater(particleFactory);
			// Opaque pure blue, which renderParticles applies when drawing.
			sprite.tint.r = (0.f);
			sprite.tint.g = (0.f);
			sprite.tint.b = (1.f);
			sprite.tint.a = (1.f);
		}
	}
}
