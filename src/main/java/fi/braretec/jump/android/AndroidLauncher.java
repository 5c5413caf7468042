package fi.braretec.jump.android;

import android.content.Intent;
import android.os.Bundle;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.google.android.vending.licensing.StrictPolicy;
import com.google.example.games.basegameutils.PlayAchievements;
import com.google.example.games.basegameutils.PlayServices;

import fi.braretec.framework.Settings2;
import fi.braretec.framework.android.AndroidSettings;
import fi.braretec.framework.input.GameInput;
import fi.braretec.jump.JumpAchievements;
import fi.braretec.jump.JumpGame;
import fi.braretec.licensing.LicenseCheckController;
import fi.braretec.licensing.LicenseResultHandler;

/**
 * Starts the Android program: the touch screens, with the licence check, Play games and text input of the device.
 */
public class AndroidLauncher extends AndroidApplication {

	/** The package the game is published under; the licence handler compares the running package with it. */
	static final String PACKAGE = "fi.braretec.jump";
	/** The base64 licence key of the store listing (LVL). */
	static final String LICENSE_KEY = "YOUR_BASE64_PUBLIC_KEY";

	LicenseCheckController licenseCheck;
	PlayServices playServices;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AndroidSettings.configure(this);
		// These flags are set before the game object is created and before initialize starts it.
		JumpGame.androidEnabled = true;
		JumpGame.editorMode = false;
		Settings2.touchEnabled = true;
		playServices = new PlayServices(this);
		JumpAchievements.playServices = new PlayAchievements(playServices);
		JumpGame game = new JumpGame(new AndroidServices(this));
		GameInput input = new GameInput();
		input.setGame(game);
		game.setInputHandler(input);
		AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
		// Hides the system bars while the game runs.
		config.useImmersiveMode = true;
		// Asks for an 8-bit stencil buffer.
		config.stencil = 8;
		initialize(game, config);
		licenseCheck = new LicenseCheckController(this, new LicenseResultHandler(getPackageName(), PACKAGE));
		// StrictPolicy allows play only on a LICENSED reply from the server.
		licenseCheck.checkLicense(new StrictPolicy(), LICENSE_KEY);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes sign-in and other activity results on to Play games.
		playServices.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		// The licence check is released before the activity itself is torn down.
		licenseCheck.onDestroy();
		super.onDestroy();
	}
}
