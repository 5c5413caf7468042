/*
 * Click handler for a dialog's no button: it closes the dialog and marks the answer as not
 * confirmed.
 */
package fi.braretec.framework.screen;

final class NoListener implements ClickListener {
	final Dialog dialog;

	NoListener(final Dialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void clicked() {
		dialog.confirmed = false;
		dialog.open = false;
	}
}
