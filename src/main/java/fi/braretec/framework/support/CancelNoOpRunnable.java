/*
 * Runnable posted when the dialog is cancelled; run does nothing, and the object only keeps its
 * listener.
 */
package fi.braretec.framework.support;

final class CancelNoOpRunnable implements Runnable {
    final CancelClickListener parent;

    CancelNoOpRunnable(CancelClickListener parent) {
		this.parent = parent;
	}

	@Override
	public final void run() {
    }
}
