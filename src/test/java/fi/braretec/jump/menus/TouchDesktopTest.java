package fi.braretec.jump.menus;

import static fi.braretec.jump.menus.PlayDriver.click;
import static fi.braretec.jump.menus.PlayDriver.field;
import static fi.braretec.jump.menus.PlayDriver.waitForChild;
import static fi.braretec.jump.menus.PlayDriver.waitUntil;

import fi.braretec.framework.screen.TextField;
import fi.braretec.test.GdxTestApp;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;

import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The touch build on the desktop: the Cloud screen's email field takes the text typed into the desktop's text input
 * dialog, which is then disposed.
 */
public class TouchDesktopTest {

	@BeforeClass
	public static void boot() throws Exception {
		PlayDriver.start(true);
	}

	@Test
	public void cloudTextInput() throws Exception {
		MainMenuScreen menu = PlayDriver.waitFor(MainMenuScreen.class);
		// The cloud button is clicked only once it is on the stage; before that, the click would
		// have nothing to hit.
		waitUntil(() -> GdxTestApp.run(() -> menu.getStage().getActors().contains(menu.cloudSaveButton, true)));
		click(GdxTestApp.run(() -> menu.cloudSaveButton));
		CloudAccountScreen cloud = (CloudAccountScreen) waitForChild(CloudAccountScreen.class);
		// The email field is read only after the screen's transition has finished.
		waitUntil(() -> GdxTestApp.run(() -> !cloud.transitioning));
		TextField email = field(cloud, "emailField");
		click(GdxTestApp.run(() -> email.getPopup()));
		// A one-element array lets the polling lambda keep the field it finds.
		JTextField[] input = new JTextField[1];
		waitUntil(() -> {
			// Every showing window is searched, and the first JTextField found is kept.
			for (Window w : Window.getWindows())
				if (w.isShowing() && input[0] == null)
					input[0] = textField(w);
			return input[0] != null;
		});
		// typed into the dialog, then Enter
		EventQueue.invokeAndWait(() -> {
			input[0].setText("pilot@localhost.net");
			input[0].postActionEvent();
		});
		waitUntil(() -> GdxTestApp.run(() -> "pilot@localhost.net".equals(email.getText())));
		// no window is left to keep the window thread (and the program after its quit) alive
		waitUntil(() -> java.util.Arrays.stream(Window.getWindows()).noneMatch(Window::isDisplayable));
	}

	/**
	 * Depth-first search that returns the first JTextField under c, or null if there is none.
	 */
	private static JTextField textField(Component c) {
		if (c instanceof JTextField)
			return (JTextField) c;
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents()) {
				JTextField found = textField(child);
				if (found != null)
					return found;
			}
		return null;
	}
}
