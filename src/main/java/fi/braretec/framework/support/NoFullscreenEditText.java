/*
 * An EditText whose input connection adds the no-extract-UI flag, so the keyboard does not switch
 * to a fullscreen editor over the dialog.
 */
package fi.braretec.framework.support;

import android.content.Context;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

final class NoFullscreenEditText extends EditText {
	final DialogTask task;

	NoFullscreenEditText(DialogTask task, Context context) {
		super(context);
		this.task = task;
	}

	@Override
	public final InputConnection onCreateInputConnection(EditorInfo editor) {
		InputConnection connection = super.onCreateInputConnection(editor);
		// The flag is ORed in after super has filled the EditorInfo, so its other options are
		// kept.
		editor.imeOptions |= EditorInfo.IME_FLAG_NO_EXTRACT_UI;
		return connection;
	}
}
