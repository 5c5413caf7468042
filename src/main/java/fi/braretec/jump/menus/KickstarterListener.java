/*
 * Click handler on the credits screen that pushes a new PromoCodeMenu on top of it.
 */
package fi.braretec.jump.menus;

import fi.braretec.framework.screen.ClickListener;

final class KickstarterListener implements ClickListener {
	final CreditsScreen screen;

	@Override
	public final void clicked() {
		this.screen.pushScreen("", -1, new PromoCodeMenu());
	}

	KickstarterListener(final CreditsScreen screen) {
		this.screen = screen;
	}
}
