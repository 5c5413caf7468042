/*
 * Lifecycle contract for sector effects: reset, per-frame update, render and dispose.
 */
package fi.braretec.space.effects;

import fi.braretec.framework.graphics.Renderer;

interface Effect {

	public void reset();

	public void update(float dt);

	public void render(Renderer r);

	public void dispose();

}
