/*
 * A DefaultShip that gets its collision shape from a ShapeSetupTask.
 */
package fi.braretec.jump.entities;

import com.badlogic.gdx.Gdx;

import fi.braretec.space.SceneNode;
import fi.braretec.space.entities.DefaultShip;

public final class ShapedEntity extends DefaultShip {

	public ShapedEntity(SceneNode sceneNode) {
		super(sceneNode);
		// The task runs later on the libGDX application thread, after the constructor returns.
		Gdx.app.postRunnable(new ShapeSetupTask(this));
	}
}
