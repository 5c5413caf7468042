/*
 * Click handler for a dialog's yes button: it closes the dialog and marks the answer as confirmed.
 */
package fi.braretec.framework.screen;

final class YesListener implements ClickListener {
	final Dialog dialog;

	YesListener(final Dialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void clicked() {
		dialog.confirmed = true;
		dialog.open = false;
	}
}
