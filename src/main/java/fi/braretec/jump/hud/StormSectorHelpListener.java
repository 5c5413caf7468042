/*
 * Click handler that assembles the storm-sector help text from numbered game texts and shows it in
 * a report dialog titled as an environment hazard, with no cancel button.
 */
package fi.braretec.jump.hud;

import fi.braretec.framework.screen.ClickListener;
import fi.braretec.jump.JumpGame;
import fi.braretec.space.map.JumpSector.Type;

final class StormSectorHelpListener implements ClickListener {
    final BaseHud hud;

    StormSectorHelpListener(BaseHud hud) {
        this.hud = hud;
    }

    @Override
    public final void clicked() {
        // Text 1182 always leads. The next three lines are added only while storm sectors are not
        // jumpable.
        String text = JumpGame.texts.numberToText(1182);
        if(!Type.Storm.isJumpable()) {
            text = text + "\n" + JumpGame.texts.numberToText(1230);
        }

        if(!Type.Storm.isJumpable()) {
            text = text + "\n" + JumpGame.texts.numberToText(1179);
        }

        if(!Type.Storm.isJumpable()) {
            text = text + "\n" + JumpGame.texts.numberToText(1181);
        }

        // Text 1183 is always appended last on its own line, whatever the jumpable check gives.
        text = text + "\n" + JumpGame.texts.numberToText(1183);
        DialogPopup popup;
        (popup = new DialogPopup(DialogPopup.DialogPopupType.Report)).setTitle("Environment Hazard!");
        popup.addImageDialog("stormSector", text, -70.0F);
        popup.clearCancelButton();
        this.hud.game.pushScreen("", -1, popup);
    }
}
