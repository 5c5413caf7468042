/*
 * Ship factory that JumpGame registers under the key "f1"; each createShip call wraps the given
 * scene node in a new ShapedEntity.
 */
package fi.braretec.jump;

import fi.braretec.jump.entities.ShapedEntity;
import fi.braretec.space.SceneNode;
import fi.braretec.space.entities.BasicShip;
import fi.braretec.space.entities.ShipFactory;

final class EntityFactory implements ShipFactory {
	final JumpGame game;

	EntityFactory(JumpGame game) {
		this.game = game;
	}

	@Override
	public final BasicShip createShip(SceneNode node) {
		return new ShapedEntity(node);
	}
}
