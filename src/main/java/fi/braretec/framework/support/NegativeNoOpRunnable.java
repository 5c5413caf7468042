/*
 * Runnable posted after the negative button; run does nothing, and the object only references its
 * listener.
 */
package fi.braretec.framework.support;

final class NegativeNoOpRunnable implements Runnable {
    final NegativeClickListener parent;

    NegativeNoOpRunnable(NegativeClickListener parent) {
		this.parent = parent;
	}

	@Override
	public final void run() {
    }
}
