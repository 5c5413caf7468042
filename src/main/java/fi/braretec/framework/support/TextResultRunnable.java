/*
 * Passes the EditText's text, read when run is called, to the text input listener stored on the
 * dialog task.
 */
package fi.braretec.framework.support;

final class TextResultRunnable implements Runnable {
    final PositiveClickListener parent;

    TextResultRunnable(PositiveClickListener parent) {
		this.parent = parent;
	}

	@Override
	public final void run() {
        this.parent.task.listener.input(parent.input.getText().toString());
    }
}
