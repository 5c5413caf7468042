/*
 * Banner action that, while GameState is enabled, moves the renderer's camera to the averaged
 * pickup position computed by EventSummary.
 */
package fi.braretec.jump;

final class PickupMarker implements Action {
	final EventSummary summary;
	final float posX;
	final float posY;

	PickupMarker(final EventSummary summary, final float x, final float y) {
		this.summary = summary;
		posX = x;
		posY = y;
	}

	@Override
	public void execute() {
		if (GameState.enabled)
			GameState.instance.renderer.setCameraPosition(posX, posY, 1);
	}
}
