package fi.braretec.framework.support;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.view.View;

import com.badlogic.gdx.Input;

/**
 * Shows text input dialogs on Android and applies immersive mode to the activity.
 */
public final class TextInputDialog {

	/** Passed to {@link #applyImmersiveMode(boolean)} after a dialog is closed. **/
	final boolean enabled;
	
	 final Activity activity;
	private final Handler handler;

	/**
	 * 
	 * @param activity The activity
	 * @param handler the handler or null for default
	 */
	public TextInputDialog(Activity activity, Handler handler){	
		this.activity = activity;
		this.handler = handler == null ? new Handler() : handler;
		this.enabled = true;
	}

	/**
	 * Does nothing below API 19 or when off is passed; never clears immersive mode.
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	public final void applyImmersiveMode(boolean on) {
		
		if ((android.os.Build.VERSION.SDK_INT < 19) || !on) {
			return;
		}

		View decorView = activity.getWindow().getDecorView();

		try {
			// immersive sticky, fullscreen and hidden navigation with a stable layout
			View.class.getMethod("setSystemUiVisibility", int.class).invoke(decorView, 5894);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * Show a dialog for user input.
	 * 
	 * @param listener Pass your implementation of the listener interface here.
	 * @param title The title text of the dialog.
	 * @param hint The placeholder text to display if no content is entered.
	 * @param initialText The initial content of the dialog.
	 * @param password Whether the text should be masked, eg for password entry.
	 */
	
	public final void showTextInput(final Input.TextInputListener listener, final String title,
			final String hint, final String initialText, final boolean password) {

		// The dialog is built on the handler's thread, which must be able to show Android dialogs.
		handler.post(new DialogTask(this, title, hint, initialText, password, listener));
		
	}

}
