/*
 * On the dialog's negative button, posts a runnable that does nothing to the game thread and
 * reapplies immersive mode; the typed text is never delivered.
 */
package fi.braretec.framework.support;

import android.content.DialogInterface;

import com.badlogic.gdx.Gdx;

final class NegativeClickListener implements DialogInterface.OnClickListener {
    final DialogTask task;

    NegativeClickListener(DialogTask task) {
		this.task = task;
	}

	@Override
    public final void onClick(DialogInterface dialog, int button) {
        Gdx.app.postRunnable(new NegativeNoOpRunnable(this));
        task.outer.applyImmersiveMode(task.outer.enabled);
    }
}
