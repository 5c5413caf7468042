/*
 * Builds and shows a single-line text input dialog when run; TextInputDialog posts it to a
 * handler. Title, hint, initial text and masking come from the fields. OK, Cancel and
 * cancel-by-dismiss each get a listener that reapplies immersive mode, and only OK passes the
 * typed text to the stored listener.
 */
package fi.braretec.framework.support;

import android.app.AlertDialog;
import android.content.Context;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

import com.badlogic.gdx.Input;

final class DialogTask implements Runnable {
	final TextInputDialog outer;
	final String title;
	final boolean password;
	final Input.TextInputListener listener;
	final String hint;
	final String initialText;

	 DialogTask(TextInputDialog outer, String title, String hint, String initialText, boolean password, Input.TextInputListener listener) {
		this.outer = outer;
		this.title = title;
		this.hint = hint;
		this.initialText = initialText;
		this.password = password;
		this.listener = listener;
	}

	@Override
	public final void run() {
		Context mainContext = outer.activity;
		AlertDialog.Builder alert = new AlertDialog.Builder(mainContext);

		alert.setTitle(title);
		// Uses the subclass that turns off the keyboard's fullscreen extract view.
		final EditText input = new NoFullscreenEditText(this, mainContext);
		input.setHint(hint);
		input.setText(initialText);
		input.setSingleLine();
		alert.setView(input);
		// Masking is applied after the text is set, so the initial text is hidden as well.
		if (password) input.setTransformationMethod(PasswordTransformationMethod.getInstance());
		alert.setPositiveButton(mainContext.getString(android.R.string.ok), new PositiveClickListener(this, input));
       
        alert.setNegativeButton(mainContext.getString(android.R.string.cancel), new NegativeClickListener(this));

        alert.setOnCancelListener(new CancelClickListener(this));

		alert.show();
	}

}
