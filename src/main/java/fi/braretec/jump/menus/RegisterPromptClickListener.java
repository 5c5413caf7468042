/*
 * Click handler that builds a question popup showing text 1497 followed by a question mark. It
 * pushes the popup onto the screen with an empty string and the code 1039.
 */
package fi.braretec.jump.menus;

import fi.braretec.framework.screen.ClickListener;
import fi.braretec.jump.JumpGame;
import fi.braretec.jump.hud.DialogPopup;

final class RegisterPromptClickListener implements ClickListener {
    final CloudAccountScreen screen;

    RegisterPromptClickListener(CloudAccountScreen s) {
        this.screen = s;
    }

    @Override
    public void clicked() {
        DialogPopup popup = new DialogPopup(DialogPopup.DialogPopupType.Question);
        popup.addText(JumpGame.texts.numberToText(1497) + "?");
        this.screen.pushScreen("", 1039, popup);
    }
}
