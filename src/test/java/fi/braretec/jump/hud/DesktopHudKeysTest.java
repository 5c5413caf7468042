package fi.braretec.jump.hud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.badlogic.gdx.Input.Keys;

import fi.braretec.jump.menus.SettingsScreen;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The PC layout's default bindings lead a key or mouse button to the HUD action DesktopHud runs for it.
 */
public class DesktopHudKeysTest {

	@BeforeClass
	public static void bindDefaults() {
		// Bound once for the whole class; the settings test binds the defaults again when it ends,
		// so the other tests still see them.
		DesktopHud.JumpKeys.bindDefaultKeys();
	}

	@Test
	public void keyboardKeysFindTheirHudActions() {
		assertEquals(DesktopHud.JumpKeys.OpenMap, DesktopHud.findJumpKey(Keys.M, false));
		assertEquals(DesktopHud.JumpKeys.Pause, DesktopHud.findJumpKey(Keys.SPACE, false));
		assertEquals(DesktopHud.JumpKeys.OpenInv, DesktopHud.findJumpKey(Keys.I, false));
		assertEquals(DesktopHud.JumpKeys.OpenFormation, DesktopHud.findJumpKey(Keys.F, false));
		// the arrow keys are the camera keys' alternative bindings
		assertEquals(DesktopHud.JumpKeys.Left, DesktopHud.findJumpKey(Keys.LEFT, false));
		assertNull(DesktopHud.findJumpKey(Keys.Q, false));
	}

	@Test
	public void mouseButtonsAreLookedUpApartFromKeys() {
		assertEquals(DesktopHud.JumpKeys.Select, DesktopHud.findJumpKey(0, true));
		assertEquals(DesktopHud.JumpKeys.Action, DesktopHud.findJumpKey(1, true));
		assertEquals(DesktopHud.JumpKeys.DragMap, DesktopHud.findJumpKey(2, true));
		// M is bound as a key, not as a mouse button, so the mouse lookup finds nothing for it.
		assertNull(DesktopHud.findJumpKey(Keys.M, true));
	}

	/** The keys that settings.xml holds (as the options screen writes them) are bound at start over the defaults. */
	@Test
	public void savedKeysAreBoundAtStart() throws Exception {
		// The settings are read from settings.xml in the working directory. The file is deleted in
		// finally so that later runs start from the defaults.
		File file = new File(System.getProperty("user.dir"), "settings.xml");
		Files.write(file.toPath(), "<settings><keys><OpenMap b=\"41\" a=\"42\"/><Select b=\"3\" bm=\"true\" a=\"0\"/></keys></settings>"
				.getBytes(StandardCharsets.UTF_8));
		try {
			SettingsScreen.loadSettings();
			assertEquals(DesktopHud.JumpKeys.OpenMap, DesktopHud.findJumpKey(Keys.N, false));
			assertEquals(DesktopHud.JumpKeys.Select, DesktopHud.findJumpKey(3, true));
			// A key that is absent from the file keeps its default binding.
			assertEquals("not saved: the default", DesktopHud.JumpKeys.Pause, DesktopHud.findJumpKey(Keys.SPACE, false));
		} finally {
			file.delete();
			DesktopHud.JumpKeys.bindDefaultKeys();
		}
	}
}
