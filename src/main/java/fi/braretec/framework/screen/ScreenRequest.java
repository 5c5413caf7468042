/*
 * Immutable bundle for BaseScreen's queue: the screen to push, the transition name, id passed as
 * duration to pushScreen, and an optional callback and popup listener.
 */
package fi.braretec.framework.screen;

public final class ScreenRequest {
	public final BaseScreen screen;
	public final TransitionCallback callback;
	public final String name;
	public final int id;
	public final PopupListener popupListener;

	public ScreenRequest(BaseScreen sc, String s, int i, TransitionCallback tc) {
		this(sc, s, i, tc, null);
	}

	public ScreenRequest(BaseScreen sc, String s, int i, TransitionCallback tc, PopupListener popupListener2) {
		screen = sc;
		callback = tc;
		name = s;
		id = i;
		popupListener = popupListener2;
	}
}
