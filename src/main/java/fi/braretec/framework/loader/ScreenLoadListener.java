/*
 * Receives the widget built from a downloaded image screen, and its clicks.
 */
package fi.braretec.framework.loader;

import fi.braretec.framework.screen.ClickListener;
import fi.braretec.framework.screen.Widget;

public interface ScreenLoadListener extends ClickListener{
	public abstract void onScreenLoaded(Widget screen);
}
