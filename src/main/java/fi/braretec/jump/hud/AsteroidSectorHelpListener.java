/*
 * Click handler that assembles the asteroid-sector help text from numbered game texts and shows it
 * in a report dialog with the sector image and no cancel button.
 */
package fi.braretec.jump.hud;

import fi.braretec.framework.screen.ClickListener;
import fi.braretec.jump.JumpGame;
import fi.braretec.space.map.JumpSector.Type;

final class AsteroidSectorHelpListener implements ClickListener {
    final BaseHud hud;

    AsteroidSectorHelpListener(BaseHud hud) {
        this.hud = hud;
    }

    @Override
    public final void clicked() {
        // Text starts empty, so the first appended text has no leading newline. Each of the three
        // lookups is appended only while asteroid sectors report themselves as not jumpable.
        String text = "";
        if(!Type.Asteroid.isJumpable()) {
            text = text + JumpGame.texts.numberToText(1230);
        }

        if(!Type.Asteroid.isJumpable()) {
            text = text + "\n" + JumpGame.texts.numberToText(1179);
        }

        if(!Type.Asteroid.isJumpable()) {
            text = text + "\n" + JumpGame.texts.numberToText(1181);
        }

        DialogPopup popup;
        (popup = new DialogPopup(DialogPopup.DialogPopupType.Report)).setTitle(JumpGame.texts.numberToText(1239));
        popup.addImageDialog("asteroidSector", text, -70.0F);
        popup.clearCancelButton();
        // The finished popup is shown by pushing it onto the game's screen stack with an empty
        // name and -1.
        this.hud.game.pushScreen("", -1, popup);
    }
}
