package fi.braretec.jump;

import fi.braretec.framework.graphics.Renderer;
import fi.braretec.jump.map.SectorView;

/**
 * Sector map view; open() takes a listener that receives the selection, confirmation or cancel
 * callbacks.
 */
public interface MapController {

	void drawOverlay(Renderer renderer);

	void draw(Renderer renderer);

	void show();

	void update(float stateTime);

	void hide();

	void updateHidden(float stateTime);

	void focus(float x, float y, float zoom);

	public void select(SectorView node);

	void open(float stateTime, SectorView startNode, SelectionListener listener);

	public boolean isSelecting();

	public boolean isAnimating();

	boolean isOpen();

}
