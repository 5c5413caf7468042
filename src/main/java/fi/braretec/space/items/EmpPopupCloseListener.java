/*
 * Runs when the EMP report popup closes. If the star map is open at that moment, it resets the
 * active ship's motor charge, whatever the result or button pressed.
 */
package fi.braretec.space.items;

import fi.braretec.framework.screen.TransitionCallback;
import fi.braretec.jump.GameState;

final class EmpPopupCloseListener implements TransitionCallback {
    @Override
    public final void onResult(boolean success, int button) {
        if (GameState.instance.starMap.isOpen()) {
            GameState.getActiveShip().getMotor().resetCharge();
        }
    }
}
