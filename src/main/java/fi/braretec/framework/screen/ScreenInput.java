/*
 * Marker interface that adds nothing to InputListener and gives screen input handlers their own
 * type.
 */
package fi.braretec.framework.screen;

import fi.braretec.framework.input.InputListener;

public interface ScreenInput extends InputListener {
}
