/*
 * On OK, posts a runnable to the game thread that hands the typed text to the listener, then
 * reapplies immersive mode.
 */
package fi.braretec.framework.support;

import android.content.DialogInterface;
import android.widget.EditText;

import com.badlogic.gdx.Gdx;

final class PositiveClickListener implements DialogInterface.OnClickListener {
    final EditText input;
    final DialogTask task;

    PositiveClickListener(DialogTask task, EditText input) {
		this.task = task;
		this.input = input;
	}

	@Override
	public final void onClick(DialogInterface dialog, int button) {
        // The text is read later, when the runnable runs, from the EditText kept in this listener.
        Gdx.app.postRunnable(new TextResultRunnable(this));
        task.outer.applyImmersiveMode(task.outer.enabled);
    }
}
