/*
 * Boolean setting for cloud sync on the account screen. Reading it reports the subscription state
 * from the screen's services. Writing it starts a background sign-in through SignInCallable unless
 * one is already pending.
 */
package fi.braretec.jump.menus;

import fi.braretec.framework.Game;
import fi.braretec.framework.screen.BooleanValue;
import fi.braretec.jump.JumpGame;
import fi.braretec.jump.txts.Texts;

final class CloudSyncOption implements BooleanValue {
	private Boolean cachedValue;
	final CloudAccountScreen screen;

	@Override
	public final Boolean get() {
		if (this.screen.services == null) {
			return Boolean.valueOf(false);
		}
		// while a sign-in is running, report the value that was requested
		if (this.screen.actionFuture != null) {
			if (this.cachedValue != null) {
				return this.cachedValue;
			}
		} else {
			// Once no sign-in is pending, the cached request is dropped, so later reads follow
			// isSubscribed again.
			this.cachedValue = null;
		}
		return this.screen.services.isSubscribed();
	}

	@Override
	public final void set(final Boolean value) {
		final Boolean enabled = (Boolean) value;
		final boolean enabledValue = enabled;
		// A write while a sign-in is pending starts nothing new; it only hides the account panel
		// when sync is turned on and shows it when turned off.
		if (this.screen.actionFuture != null) {
			this.screen.accountPanel.setVisible(!enabledValue);
			this.screen.layoutWidgets();
		} else {
			this.cachedValue = enabled;
			Texts texts = JumpGame.texts;
			this.screen.actionLabel = Texts.numberToText(1508);
			Game.getInstance();
			this.screen.actionFuture = Game.submit(new SignInCallable(this, enabledValue));
		}
	}

	CloudSyncOption(final CloudAccountScreen screen) {
		this.screen = screen;
	}
}
