/*
 * Starts AndroidLauncher under Robolectric and checks the services it hands to the game: the text
 * input dialog, the licence check, Play games sign-in, unlocks, scores and the sign-in screen, and
 * the device id. start runs the activity through its whole start-up, idle drains the main looper
 * so posted dialog and click work happens, and runPosted runs what the launcher queued for the
 * game thread, since no render loop runs here.
 */
package fi.braretec.jump.android;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;

import com.badlogic.gdx.Input.TextInputListener;
import com.google.android.gms.common.api.GoogleApiClient;

import fi.braretec.framework.Game;
import fi.braretec.jump.JumpAchievements;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The Android start and the jobs it sets going. There is no GL surface here, so the game's create() does not run:
 * the tests use what the launcher creates and hands on (the game's platform services, Play games, the licence check).
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.badlogic.gdx.backends.android", shadows = ShadowAndroidGraphics.class)
public class AndroidLauncherTest {

	private static AndroidLauncher start() {
		// setup() takes the activity through create, start and resume, so the game instance and
		// its platform exist afterwards.
		return Robolectric.buildActivity(AndroidLauncher.class).setup().get();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs what was posted to the game thread, as the render loop does. */
	private static void runPosted(AndroidLauncher launcher) {
		for (Runnable r : launcher.getRunnables()) {
			r.run();
		}
		// Cleared so a later call does not run the same work twice.
		launcher.getRunnables().clear();
	}

	private static final class Typed implements TextInputListener {
		final List<String> texts = new ArrayList<String>();
		boolean canceled;

		@Override
		public void input(String text) {
			texts.add(text);
		}

		@Override
		public void canceled() {
			canceled = true;
		}
	}

	private static AlertDialog showTextInput(Typed listener) {
		// The field is expected to start out holding Ace.
		Game.getInstance().platform.showTextInput(listener, "Name", "your name", "Ace", false);
		idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void textInputDialogReturnsTheTypedTextAndNothingOnCancel() {
		AndroidLauncher launcher = start();
		Typed typed = new Typed();
		AlertDialog dialog = showTextInput(typed);
		EditText field = (EditText) shadowOf(dialog).getView();
		assertEquals("Ace", field.getText().toString());
		field.setText("Maverick");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		// The typed text is only checked after the work the click queued for the game thread has
		// run.
		runPosted(launcher);
		assertEquals(List.of("Maverick"), typed.texts);

		Typed cancelled = new Typed();
		showTextInput(cancelled).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		runPosted(launcher);
		assertTrue(cancelled.texts.isEmpty());
		// Cancelling delivers no text and, as asserted, no canceled call either.
		assertFalse(cancelled.canceled);
	}

	@Test
	public void licenceCheckRunsAndIsRefused() {
		// Only create() runs here, and destroy() ends the activity afterwards.
		ActivityController<AndroidLauncher> controller = Robolectric.buildActivity(AndroidLauncher.class).create();
		// Cleared first, so the assertion shows the flag was set again by the licence check's
		// result.
		Game.getInstance().started = false;
		idle();
		// the stand-in checker refuses (dontAllow); LicenseResultHandler then sets started
		assertTrue(Game.getInstance().started);
		controller.destroy();
	}

	@Test
	public void playSignInSucceedsAndAnUnlockAndAScoreReachTheService() {
		AndroidLauncher launcher = start();
		JumpAchievements.playServices.clear(); // what the main menu does to sign in
		assertTrue(JumpAchievements.playServices.isEmpty());
		// The client records the string the lambda returns.
		assertTrue(JumpAchievements.playServices.remove(() -> "achievement_first_jump"));
		JumpAchievements.playServices.insert(1200, () -> "leaderboard_score");
		GoogleApiClient client = launcher.playServices.getGameHelper().getApiClient();
		assertEquals(List.of("achievement_first_jump"), client.unlockedAchievements);
		// The score arrives as a Long.
		assertEquals(Long.valueOf(1200), client.submittedScores.get("leaderboard_score"));
		JumpAchievements.playServices.shuffle();
		// shuffle is expected to start an activity for result with request code 23.
		assertEquals(23, shadowOf(launcher).getNextStartedActivityForResult().requestCode);
	}

	@Test
	public void deviceIdIsReadAndKeptInThePreferences() {
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "f00dfeed12345678");
		AndroidLauncher launcher = start();
		String id = Game.getInstance().platform.getDeviceId();
		// The expected id is the name-based UUID of the ANDROID_ID's UTF-8 bytes with its hyphens
		// removed, 32 hex digits.
		assertEquals(UUID.nameUUIDFromBytes("f00dfeed12345678".getBytes(UTF_8)).toString().replace("-", ""), id);
		assertEquals(id, launcher.getSharedPreferences("prefs", Context.MODE_PRIVATE).getString("deviceId", null));
		Settings.Secure.putString(launcher.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
		// A later change of ANDROID_ID leaves the id as first stored.
		assertEquals(id, Game.getInstance().platform.getDeviceId());
	}
}
