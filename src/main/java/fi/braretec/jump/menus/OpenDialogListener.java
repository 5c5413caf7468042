/*
 * Click handler that opens a ship select screen built from the episode screen's ship list; it does
 * nothing while no map is selected.
 */
package fi.braretec.jump.menus;

import fi.braretec.framework.screen.ClickListener;

final class OpenDialogListener implements ClickListener {
	final EpisodeSelectScreen menu;

	@Override
	public final void clicked() {
		if (this.menu.selectedMap != null) {
			ShipSelectScreen shipSelect = new ShipSelectScreen(this.menu.shipList);
			this.menu.pushScreen("", -1, shipSelect);
		}

	}

	OpenDialogListener(final EpisodeSelectScreen menu) {
		this.menu = menu;
	}
}
