/*
 * Click handler that opens the formation view through GameState and then plays the button sound,
 * on every click with no further checks.
 */
package fi.braretec.jump.hud;

import fi.braretec.framework.screen.ClickListener;
import fi.braretec.jump.GameSounds$GameSound;
import fi.braretec.jump.GameState;

final class ButtonClickListener implements ClickListener {
    final DesktopHud hud;

    ButtonClickListener(DesktopHud desktopHud) {
        hud = desktopHud;
    }

    @Override
    public final void clicked() {
        GameState.setFormationOpen(true);
        GameSounds$GameSound.Button.play();
    }
}
