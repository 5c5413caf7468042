/*
 * Carries out the game's platform requests on the Android activity. It shows text input through a
 * dialog, sets the clipboard, opens links and the store page, and leaves the app. It also reports
 * the version, language, platform name and device id.
 */
package fi.braretec.jump.android;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.TextInputListener;

import fi.braretec.framework.PlatformServices;
import fi.braretec.framework.support.DeviceIdProvider;
import fi.braretec.framework.support.TextInputDialog;

import java.util.Locale;

/**
 * The platform services of the Android program.
 */
public final class AndroidServices implements PlatformServices {

	final AndroidLauncher activity;
	final TextInputDialog textInput;

	AndroidServices(AndroidLauncher activity) {
		this.activity = activity;
		// One dialog object is built for the activity and reused by every showTextInput call.
		this.textInput = new TextInputDialog(activity, null);
	}

	/** The version name of the installed package. */
	@Override
	public String getPlatformLanguage() {
		try {
			// The lookup is for the app's own package, so a failure is treated as a broken state
			// and rethrown unchecked.
			return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public void showTextInput(TextInputListener listener, String title, String text, String defaultText, boolean password) {
		textInput.showTextInput(listener, title, text, defaultText, password);
	}

	@Override
	public void setClipboard(String text) {
		activity.getClipboard().setContents(text);
	}

	@Override
	public void openUrl(String url) {
		// If no installed app handles the URI, Android's startActivity throws
		// ActivityNotFoundException, which is not caught here.
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	@Override
	public void exitApp() {
		activity.exit();
	}

	@Override
	public String getDeviceLanguage() {
		// The language code of the JVM default locale, for example "fi" for Finnish.
		return Locale.getDefault().getLanguage();
	}

	@Override
	public String getAppVersion() {
		// Both methods return the same value, the package version name.
		return getPlatformLanguage();
	}

	@Override
	public void hideKeyboard() {
		Gdx.input.setOnscreenKeyboardVisible(false);
	}

	@Override
	public String getPlatformName() {
		return "android";
	}

	@Override
	public String getDeviceId() {
		return DeviceIdProvider.getDeviceId2(activity);
	}

	/** The prompt asks for a store rating: opens the game's store page. */
	@Override
	public void onPromptAccepted() {
		// Goes through openUrl, so the market: link opens in whatever app handles that scheme.
		openUrl("market://details?id=" + activity.getPackageName());
	}
}
