package fi.braretec.jump.desktop;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.TextInputListener;
import com.badlogic.gdx.Preferences;

import fi.braretec.framework.PlatformServices;

import java.awt.EventQueue;
import java.util.Locale;
import java.util.UUID;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * The platform services of the desktop program.
 */
public final class DesktopServices implements PlatformServices {

	/**
	 * Reported by getAppVersion.
	 */
	static final String VERSION = "1.0";

	@Override
	public String getPlatformLanguage() {
		return VERSION;
	}

	/**
	 * The touch screens' native text input: LWJGL3 has none (its getTextInput cancels at once), so a small dialog
	 * takes the typed text and hands it to the listener on the game thread.
	 */
	@Override
	public void showTextInput(TextInputListener listener, String title, String text, String defaultText, boolean password) {
		// The dialog is built and run on the AWT event thread, so the game thread never blocks on
		// it.
		EventQueue.invokeLater(() -> {
			JTextField field = password ? new JPasswordField(defaultText) : new JTextField(defaultText);
			JOptionPane pane = new JOptionPane(field, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION) {
				@Override
				public void selectInitialValue() {
					field.requestFocusInWindow();
				}
			};
			// Pressing Enter in the field counts as OK.
			field.addActionListener(e -> pane.setValue(JOptionPane.OK_OPTION));
			JDialog dialog = pane.createDialog(title);
			// The dialog from createDialog is modal, so this blocks the event thread until it is
			// closed.
			dialog.setVisible(true);
			// a window left undisposed keeps the window thread, and so the program, alive after the game has quit
			dialog.dispose();
			// Closing the window leaves a null or uninitialized value, and this reads it as a
			// cancel.
			boolean ok = Integer.valueOf(JOptionPane.OK_OPTION).equals(pane.getValue());
			String input = field.getText();
			// The result and text are captured first, and the listener is called on the game
			// thread.
			Gdx.app.postRunnable(() -> {
				if (ok)
					listener.input(input);
				else
					listener.canceled();
			});
		});
	}

	@Override
	public void setClipboard(String text) {
		Gdx.app.getClipboard().setContents(text);
	}

	@Override
	public void openUrl(String url) {
		Gdx.net.openURI(url);
	}

	@Override
	public void exitApp() {
		Gdx.app.exit();
	}

	@Override
	public String getDeviceLanguage() {
		return Locale.getDefault().getLanguage();
	}

	@Override
	public String getAppVersion() {
		return VERSION;
	}

	@Override
	public void hideKeyboard() {
		Gdx.input.setOnscreenKeyboardVisible(false);
	}

	@Override
	public String getPlatformName() {
		return "desktop";
	}

	/** A random id made on the first call and kept in the preferences, as on Android. */
	@Override
	public String getDeviceId() {
		Preferences prefs = Gdx.app.getPreferences("prefs");
		String id = prefs.getString("deviceId", null);
		if (id == null) {
			// A random UUID without dashes is 32 hex characters.
			id = UUID.randomUUID().toString().replace("-", "");
			prefs.putString("deviceId", id);
			prefs.flush();
		}
		return id;
	}

	/** The prompt asks for a store rating; a desktop program has no store page to open. */
	@Override
	public void onPromptAccepted() {
	}
}
