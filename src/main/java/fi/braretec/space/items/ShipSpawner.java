package fi.braretec.space.items;

import com.badlogic.gdx.graphics.Color;

import fi.braretec.framework.Game;
import fi.braretec.framework.animation.FrameAnimation;
import fi.braretec.framework.graphics.Renderer;
import fi.braretec.framework.graphics.SpriteElement;
import fi.braretec.jump.data.JumpDataParser;
import fi.braretec.space.entities.ShipData;
import fi.braretec.space.SceneNode;
import fi.braretec.space.entities.BasicShip;
import fi.braretec.space.entities.ShipBuilder;
import fi.braretec.space.entities.ShipPart;

/**
 * Escape ship module: carries a small ship (the loadout named by the item identifier) that leaves
 * the carrier when it is destroyed. The wapor sprite shows the docked ship on the module.
 */
public final class ShipSpawner extends ToggleModule {
	private final SpriteElement wapor;
	private FrameAnimation waporAnimation;
	private BasicShip ship;

	public ShipSpawner(final ShipPart part, final SpriteElement wapor) {
		super(part);
		this.wapor = wapor;
	}

	/**
	 * The escape ship this module launches, built on first use at the module's position.
	 * @return null if the module names no loadout that exists
	 */
	public BasicShip getShip() {
		if (ship == null) {
			// Built once only. Later calls return the same ship, even after the module has moved.
			ship = spawn();
		}
		return ship;
	}

	/**
	 * Builds a new escape ship for the module's side at the module's position.
	 * @return null if the module names no loadout that exists
	 */
	public BasicShip spawn() {
		final String loadoutId = getItemIdentifier();
		// A module without an identifier does no lookup and spawns nothing.
		final ShipData data = loadoutId == null ? null : JumpDataParser.getLoadout(loadoutId);
		if (data == null) {
			return null;
		}
		SceneNode side = getSide();
		// When no side has been set, the spawn falls back to the side node of the part the module
		// sits on.
		if (side == null && shipPart != null) {
			side = shipPart.game;
		}
		final BasicShip spawned = ShipBuilder.createShip(data, side);
		// Uses the position and heading from the module's last update.
		spawned.setPosition(targetVector.x, targetVector.y);
		spawned.setRotation(rotation);
		return spawned;
	}

	@Override
	public void renderUnder(final Renderer renderer) {
		super.renderUnder(renderer);
		if (wapor != null && wapor.animation.animationId != null) {
			// The animation is looked up once and cached, so a later change of animationId is not
			// picked up.
			if (waporAnimation == null) {
				waporAnimation = Game.audio.getAnimation(wapor.animation.animationId, false);
			}
			// Drawn with the module's animTime and alpha, so it stays in step and fades with the
			// module's own animation.
			renderer.drawFrameAlpha(waporAnimation, animTime, Color.toFloatBits(1f, 1f, 1f, alpha), targetVector.x + wapor.x,
					targetVector.y + wapor.y, 1f, 1f, rotation);
		}
	}
}
