/*
 * Asks for confirmation before signing out, using a question dialog that
 * MainMenuScreen.onDialogResult answers.
 */
package fi.braretec.jump.menus;

import fi.braretec.framework.screen.ClickListener;
import fi.braretec.jump.hud.DialogPopup;

final class SignOutListener implements ClickListener {
    final MainMenuScreen owner;

    SignOutListener(final MainMenuScreen menuScreen) {
        this.owner = menuScreen;
    }

    @Override
    public final void clicked() {
        final DialogPopup popup = new DialogPopup(DialogPopup.DialogPopupType.Question);
        popup.addText("Sign out of google play?");
        // Id 1039 is what onDialogResult checks before it calls next() on the play services.
        this.owner.pushScreen("", 1039, popup);
    }
}
