/*
 * Click handler that builds a question popup showing text 1519. It pushes the popup onto the
 * screen with an empty string and cloudLoadCode as its code.
 */
package fi.braretec.jump.menus;

import fi.braretec.framework.screen.ClickListener;
import fi.braretec.jump.JumpGame;
import fi.braretec.jump.hud.DialogPopup;

final class EmailPromptClickListener implements ClickListener {
    final CloudAccountScreen screen;

    EmailPromptClickListener(CloudAccountScreen s) {
        this.screen = s;
    }

    @Override
    public void clicked() {
        DialogPopup popup = new DialogPopup(DialogPopup.DialogPopupType.Question);
        popup.addText(JumpGame.texts.numberToText(1519));
        this.screen.pushScreen("", CloudAccountScreen.cloudLoadCode, popup);
    }
}
