/*
 * Contract for the map view the game state drives: rendering, camera focus and reset, per-frame
 * and fade updates, sector changes and entry with a selection listener, and status queries for
 * fading, transitions and storms.
 */
package fi.braretec.jump;

import fi.braretec.framework.graphics.Renderer;
import fi.braretec.jump.map.SectorView;

public interface MapController {

	void renderHazard(Renderer renderer);

	void render(Renderer renderer);

	void resetCamera();

	void update(float stateTime);

	void dispose();

	void updateFade(float stateTime);

	void focus(float x, float y, float zoom);

	public void setSector(SectorView node);

	void enter(float stateTime, SectorView startNode, SelectionListener listener);

	public boolean isFading();

	public boolean isTransitioning();

	boolean isStormActive();

}
