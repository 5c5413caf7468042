/*
 * Click handler that builds a question popup showing text 1520. It pushes the popup onto the
 * screen with an empty string and cloudSaveCode as its code, mirroring the load prompt.
 */
package fi.braretec.jump.menus;

import fi.braretec.framework.screen.ClickListener;
import fi.braretec.jump.JumpGame;
import fi.braretec.jump.hud.DialogPopup;

final class PasswordPromptClickListener implements ClickListener {
    final CloudAccountScreen screen;

    PasswordPromptClickListener(CloudAccountScreen n) {
        this.screen = n;
    }

    @Override
    public void clicked() {
        DialogPopup popup = new DialogPopup(DialogPopup.DialogPopupType.Question);
        popup.addText(JumpGame.texts.numberToText(1520));
        this.screen.pushScreen("", CloudAccountScreen.cloudSaveCode, popup);
    }
}
