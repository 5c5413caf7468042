/*
 * Click handler that MainMenuHud attaches to its help button when Game.debug is set. It pushes an
 * OptionListMenu with an empty title and -1.
 */
package fi.braretec.jump.hud;

import fi.braretec.framework.screen.ClickListener;
import fi.braretec.jump.menus.OptionListMenu;

final class OpenHelpListener implements ClickListener {
	final MainMenuHud menu;

	OpenHelpListener(MainMenuHud menu) {
		this.menu = menu;
	}
	
	@Override
	public final void clicked() {
		this.menu.pushScreen("", -1, new OptionListMenu());
	}
}
