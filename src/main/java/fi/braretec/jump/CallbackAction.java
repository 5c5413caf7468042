/*
 * Delayed task that closes the game's dialog, reaching the game through the DelayedCallbackAction
 * that scheduled it.
 */
package fi.braretec.jump;

import fi.braretec.utils.DelayedTask;

final class CallbackAction implements DelayedTask {
	final DelayedCallbackAction parent;

	CallbackAction(DelayedCallbackAction parent) {
		this.parent = parent;
	}

	@Override
	public final void execute() {
		parent.game.setDialogOpen(false);
	}
}
