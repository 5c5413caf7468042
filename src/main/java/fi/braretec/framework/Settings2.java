/*
 * Holds the game's global settings as static fields that other classes read directly. load fills
 * them from the game's preferences in one of three ways: no preferences store, a first run, or
 * saved values. save writes the same fields back under the same keys. The toggles flip the audio
 * flags and queue the matching stop or resume, and setResolution keeps the half sizes in step with
 * the screen size.
 */
package fi.braretec.framework;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Texture.TextureFilter;

import fi.braretec.framework.library.Locale;

public final class Settings2 {
	public static boolean musicEnabled;
	public static volatile boolean soundEnabled;
	public static int width;
	public static int height;
	private static boolean versionChanged;
	public static float halfHeight;
	public static float halfWidth;
	public static volatile float soundVolume;
	public static volatile float musicVolume;
	public static boolean audioDisabled = false;
	protected static boolean codeAccepted;
	public static char variant;
	// The GUI's offset on the screen, subtracted from and added to screen coordinates (0 on every platform).
	public static int screenOffsetX;
	public static int screenOffsetY;
	public static volatile boolean googlePlusEnabled;
	public static boolean vsyncDefault = true;
	private static boolean firstRun;
	public static TextureFilter minFilter;
	public static TextureFilter magFilter;
	public static boolean touchEnabled = true;
	public static volatile boolean languageUnset;
	public static String soundExtension = ".ogg";
	public static String musicExtension = ".ogg";
	public static int majorVersion;
	public static int minorVersion;
	public static float scale = 1f;
	public static boolean lowPerformance;

	public static boolean isFirstRun() {
		return firstRun;
	}

	public static void load(final String id) {
		Preferences prefs = Game.getInstance().preferences;
		// Volumes are reset first so the no-preferences and first-run branches keep 0.5 and 0.7,
		// while the saved branch overwrites them.
		soundVolume = 0.5f;
		musicVolume = 0.7f;
		// Without a preferences store the defaults are used, and the run does not count as a first
		// run.
		if (prefs == null) {
			musicEnabled = true;
			soundEnabled = true;
			variant = 'a';
			googlePlusEnabled = false;
			versionChanged = false;
			firstRun = false;
		} else if (prefs.getBoolean("notFirstTime") == false) {
			firstRun = true;
			codeAccepted = false;
			soundEnabled = true;
			musicEnabled = true;
			variant = 'a';
		} else {
			musicEnabled = prefs.getBoolean("music");
			soundEnabled = prefs.getBoolean("sound");
			soundVolume = prefs.getFloat("soundVolume", 0.5f);
			musicVolume = prefs.getFloat("musicVolume", 0.7f);
			googlePlusEnabled = prefs.getBoolean("googlePlus", false);
			codeAccepted = prefs.getBoolean("code");
			// The stored value is an offset from 'a', for example 2 reads back as 'c'. The default
			// 120 gives 217, which falls outside 'a'..'o' and becomes 'x'.
			variant = (char) (prefs.getInteger("ab", 120) + 97);
			// only variants 'a'..'o' are kept, anything else becomes 'x'
			int i = 0;
			for (; i < 15; i++) {
				if (variant == 97 + i) {
					break;
				}
			}
			if (i >= 15) {
				variant = 'x';
			}
			scale = prefs.getFloat("scale", scale);
			String current = prefs.getString("v");
			// An unsaved version reads as "" and so counts as a changed version.
			if (current.equals(id) == false) {
				versionChanged = true;
			} else {
				versionChanged = false;
			}
			firstRun = false;
			// Any exception while reading or applying the language is printed, and load still goes
			// on to the audio check below.
			try {
				String str = prefs.getString("lang");
				if (str != null) {
					languageUnset = false;
					Locale loc = Locale.valueOf(str);
					Game.setLocale(loc);
				} else {
					languageUnset = true;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		// Runs after every branch, so a disabled audio setting overrides saved or default flags.
		if (audioDisabled) {
			Settings2.musicEnabled = false;
			Settings2.soundEnabled = false;
		}
	}

	public static void save(final String id) {
		Preferences prefs = Game.getInstance().preferences;
		// Nothing is written when there is no preferences store.
		if (prefs == null) return;
		prefs.putBoolean("music", musicEnabled);
		prefs.putBoolean("sound", soundEnabled);
		// Saved as an offset from 'a', so 'x' is stored as 23 and reads back as 'x'.
		prefs.putInteger("ab", variant - 97);
		prefs.putBoolean("notFirstTime", true);
		prefs.putBoolean("googlePlus", googlePlusEnabled);
		prefs.putFloat("musicVolume", musicVolume);
		prefs.putFloat("soundVolume", soundVolume);
		prefs.putString("v", id);
		prefs.putString("lang", Game.getLocale().toString());
		prefs.putFloat("scale", scale);
		prefs.flush();
	}

	public static boolean toggleMusic() {
		musicEnabled = musicEnabled == false;
		if (musicEnabled == false) {
			MusicManager.stop();
		} else {
			MusicManager.resume(true);
		}
		return musicEnabled;
	}

	public static boolean toggleSound() {
		soundEnabled = soundEnabled == false;
		if (soundEnabled == false) {
			// Only disabling acts at once; enabling just lets later plays through.
			SoundManager.stopAllAudio();
		}
		return soundEnabled;
	}

	public static void setResolution(int width, int height) {
		Settings2.width = width;
		Settings2.height = height;
		// Integer division runs first, so a width of 801 gives 400.0, not 400.5.
		halfWidth = width / 2;
		halfHeight = height / 2;
	}

	public static boolean isVersionChanged() {
		return versionChanged;
	}
}
