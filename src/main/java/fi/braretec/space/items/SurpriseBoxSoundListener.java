/*
 * Called when the surprise box dialog closes. If sound is enabled, it focuses the map on the box's
 * current position, ignoring the result and button.
 */
package fi.braretec.space.items;

import fi.braretec.framework.screen.TransitionCallback;
import fi.braretec.jump.GameState;

final class SurpriseBoxSoundListener implements TransitionCallback {

    final SurpriseBox surpriseBox;

    SurpriseBoxSoundListener(SurpriseBox surpriseBox) {
        this.surpriseBox = surpriseBox;
    }

    @Override
    public final void onResult(boolean success, int button) {
        if (SurpriseBox.soundEnabled) {
            GameState.instance.mapController.focus(this.surpriseBox.getX(), this.surpriseBox.getY(), 1f);
        }
    }
}
