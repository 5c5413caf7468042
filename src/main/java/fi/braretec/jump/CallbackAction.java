package fi.braretec.jump;

import fi.braretec.utils.Callback;

/**
 * Clears the dialog-open flag on the game held by its parent action.
 */
final class CallbackAction implements Callback {
	final DelayedCallbackAction parent;

	CallbackAction(DelayedCallbackAction parent) {
		this.parent = parent;
	}

	@Override
	public final void invoke() {
		parent.game.setDialogOpen(false);
	}
}
