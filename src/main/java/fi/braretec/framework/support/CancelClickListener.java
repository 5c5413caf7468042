/*
 * When the text dialog is cancelled, posts an empty runnable to the game thread and reapplies
 * immersive mode through the dialog's owner; no text reaches the listener.
 */
package fi.braretec.framework.support;

import android.content.DialogInterface;

import com.badlogic.gdx.Gdx;

final class CancelClickListener implements DialogInterface.OnCancelListener {
    final DialogTask task;

    CancelClickListener(DialogTask task) {
		this.task = task;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
        Gdx.app.postRunnable(new CancelNoOpRunnable(this));
        task.outer.applyImmersiveMode(task.outer.enabled);
    }
}
