/*
 * Animates one distress pulse sprite per update and spreads the distress state to nearby sectors
 * of the owner. Several Sprite fields hold motion state: depth is the X speed, fadeOutTime an
 * angle in degrees advanced by initialAlpha, lifetime the rise speed, finalAlpha a blink timer and
 * fadeInTime the time since spawn.
 */
package fi.braretec.jump.hud;

import com.badlogic.gdx.math.MathUtils;

import fi.braretec.framework.graphics.sprites.Sprite;
import fi.braretec.framework.graphics.sprites.SpriteUpdater;
import fi.braretec.jump.map.SectorView;
import fi.braretec.space.map.JumpSector;

final class DistressPulse implements SpriteUpdater {
	final ShieldEffect owner;
	DistressPulse(ShieldEffect owner) {
		this.owner = owner;
	}
	@Override public final void onUpdate(float deltaTime, Sprite sprite) {
	sprite.posX += sprite.depth * deltaTime;
	// The sine uses the angle from before this frame's step, and only its size is used, so the
	// vertical step always has the sign of lifetime.
	float sin = MathUtils.sinDeg(sprite.fadeOutTime);
	float absSin = (float) Math.abs(sin);
	sprite.fadeOutTime += sprite.initialAlpha * deltaTime;
	
	sprite.posY  = sprite.posY  + absSin * (sprite.lifetime * deltaTime);
	// Alpha falls 0.5 per second; once it goes below zero the sprite is flagged dead.
	sprite.tint.a -= 0.5f * deltaTime;
	if (sprite.tint.a < 0) sprite.alive = false;
	float target = 0.3f;
	if (sprite.paused) target = 0.7f;
	// Color eases toward gray 0.3, or 0.7 while paused, at rate 3 per second: with r at 1 and
	// deltaTime 0.1, r moves by 0.7 times 0.3 to 0.79.
	float mod = 3 * deltaTime;
	sprite.tint.r += (target - sprite.tint.r)*mod;
	sprite.tint.g += (target - sprite.tint.g)*mod;
	sprite.tint.b += (target - sprite.tint.b)*mod;
	sprite.scaleY += (3 - sprite.scaleY)*deltaTime;
	sprite.scaleX = sprite.scaleY;
	// The blink timer gains 3 per second, so paused flips about every 0.13 seconds, swapping the
	// color target.
	sprite.finalAlpha += mod;
	if (sprite.finalAlpha > 0.4f) {
		sprite.finalAlpha = 0f;
		sprite.paused = !sprite.paused;
	}
	// fadeInTime is never reset, so after the first 0.1 seconds every later update checks the
	// sectors.
	sprite.fadeInTime += deltaTime;
	if (sprite.fadeInTime > 0.1f) {
		// sectors within range of the pulse are reached by the distress call
		for (JumpSector sector : owner.sectors) {
			// Sectors already distressed are skipped; others within 30 units (squared distance under
			// 900) are marked reached by the owner's sector.
			if (sector.getContent().getDistressed()) continue;
			if (sector.getPos().dst2(sprite.posX, sprite.posY) < 900) {
				// Each newly reached sector recenters the map; the cast below needs every sector
				// in range to be a SectorView.
				sector.getContent().setDistressReached(owner.sector);
				owner.screen.recenterMapOnCurrent();
				((SectorView) sector).setScaleUp(true);
			}
		}
	}
}}
