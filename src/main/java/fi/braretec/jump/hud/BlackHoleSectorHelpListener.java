/*
 * Click handler that assembles the black-hole help text from numbered game texts and shows it in a
 * report dialog titled as an environment hazard, with no cancel button.
 */
package fi.braretec.jump.hud;

import fi.braretec.framework.screen.ClickListener;
import fi.braretec.jump.JumpGame;
import fi.braretec.space.map.JumpSector.Type;

final class BlackHoleSectorHelpListener implements ClickListener {
    final BaseHud hud;

    BlackHoleSectorHelpListener(BaseHud hud) {
        this.hud = hud;
    }

    @Override
    public final void clicked() {
        // Text 1180 is always shown. Each further text goes on its own line and is added only
        // while black-hole sectors are not jumpable.
        String text = JumpGame.texts.numberToText(1180);
        if(!Type.BlackHole.isJumpable()) {
            text = text + "\n" + JumpGame.texts.numberToText(1230);
        }

        if(!Type.BlackHole.isJumpable()) {
            text = text + "\n" + JumpGame.texts.numberToText(1179);
        }

        if(!Type.BlackHole.isJumpable()) {
            text = text + "\n" + JumpGame.texts.numberToText(1181);
        }

        DialogPopup popup;
        (popup = new DialogPopup(DialogPopup.DialogPopupType.Report)).setTitle("Environment Hazard!");
        popup.addImageDialog("blackholeSector", text, -70.0F);
        popup.clearCancelButton();
        this.hud.game.pushScreen("", -1, popup);
    }
}
