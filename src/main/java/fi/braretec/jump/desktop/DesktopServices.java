package fi.braretec.jump.desktop;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.TextInputListener;
import com.badlogic.gdx.Preferences;

import fi.braretec.framework.PlatformServices;

import java.util.Locale;
import java.util.UUID;

/**
 * The platform services of the desktop program.
 */
public final class DesktopServices implements PlatformServices {

	static final String VERSION = "1.0";

	@Override
	public String getPlatformLanguage() {
		return VERSION;
	}

	@Override
	public void showTextInput(TextInputListener listener, String title, String text, String defaultText, boolean password) {
		Gdx.input.getTextInput(listener, title, defaultText, text);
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
