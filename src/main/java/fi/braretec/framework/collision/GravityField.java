/*
 * Collider holding a gravity vector fixed at 500 units along negative y.
 */
package fi.braretec.framework.collision;

import com.badlogic.gdx.math.Vector2;

public final class GravityField implements Collider {

	private final Vector2 gravity;

	public GravityField() {
		this.gravity = new Vector2(0.0f, -500.0f);
	}

}
