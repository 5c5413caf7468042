/*
 * Holds an index and a count for an upgrade screen; the byte argument of the package constructor
 * is ignored.
 */
package fi.braretec.jump.hud;

final class UpgradeSlotData {
	int index;
	int count;
	final UpgradeScreen screen;

	private UpgradeSlotData(UpgradeScreen screen) {
		this.screen = screen;
	}

	 UpgradeSlotData(UpgradeScreen screen, byte ignored) {
		this(screen);
	}
}
