package fi.braretec.jump.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.graphics.Texture.TextureFilter;

import fi.braretec.framework.Settings2;
import fi.braretec.framework.input.GameInput;
import fi.braretec.jump.JumpGame;

/**
 * Starts the desktop program: the PC screens, or with the argument "touch" the touch screens of the Android build.
 */
public final class DesktopLauncher {

	/**
	 * An error that ends the game thread is printed and ends the program: otherwise the start (exec:java) would wait
	 * for the game's other threads (audio, executor) and show nothing.
	 */
	public static void main(String[] args) {
		try {
			new Lwjgl3Application(create(args.length > 0 && args[0].equals("touch")), configuration());
		} catch (Throwable e) {
			e.printStackTrace();
			System.exit(1);
		}
	}

	/** The game with the switches of the PC build, or of the touch build. */
	public static JumpGame create(boolean touch) {
		// These static switches are set before the game object is built, and a later create in the
		// same program overwrites them.
		JumpGame.editorMode = !touch;
		Settings2.touchEnabled = touch;
		Settings2.minFilter = TextureFilter.Linear;
		Settings2.magFilter = TextureFilter.Linear;
		JumpGame game = new JumpGame(new DesktopServices());
		// The input handler and the game point at each other, so both links are made before the
		// game is returned.
		GameInput input = new GameInput();
		input.setGame(game);
		game.setInputHandler(input);
		return game;
	}

	public static Lwjgl3ApplicationConfiguration configuration() {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("Jump");
		config.setWindowedMode(1280, 720);
		// The upgrade screen draws the ship picture through stencil passes (StencilGlowRenderer).
		config.setBackBufferConfig(8, 8, 8, 8, 16, 8, 0);
		return config;
	}
}
