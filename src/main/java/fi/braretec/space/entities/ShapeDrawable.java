/*
 * Contract for objects that draw themselves with a ShapeRenderer.
 */
package fi.braretec.space.entities;

import fi.braretec.framework.graphics.ShapeRenderer;

public interface ShapeDrawable {
	public void draw(ShapeRenderer r);	
}
