package fi.braretec.framework.screen;

enum Tutorial$DragState {
	/**
	 * Steps of a drag hint, in the order they are listed.
	 */
	GotoStart, Drag, Release
}
