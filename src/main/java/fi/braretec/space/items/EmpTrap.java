/*
 * Plays an effect at the trigger point, then runs activateEmp with the map refresh on. activateEmp
 * is static, so it can run without a trap. It sets the EMP state on every BasicShip that has a
 * motor, across all entity groups, and adds an icon for each such ship. It then schedules a report
 * popup as a delayed action instead of showing it at once.
 */
package fi.braretec.space.items;

import com.badlogic.gdx.utils.Array;

import fi.braretec.framework.Game;
import fi.braretec.framework.animation.FrameAnimation;
import fi.braretec.framework.animation.gen.Group;
import fi.braretec.framework.screen.ScreenRequest;
import fi.braretec.jump.GameState;
import fi.braretec.jump.JumpGame;
import fi.braretec.jump.data.Dialogs;
import fi.braretec.jump.hud.DialogPopup;
import fi.braretec.jump.hud.ShipIconHud;
import fi.braretec.space.SceneNode;
import fi.braretec.space.entities.BasicShip;
import fi.braretec.space.entities.SpaceShip;

public final class EmpTrap extends StashItem {
    public EmpTrap(SceneNode side) {
        super(ItemFloatingInSpace.StashType.EMPTrap, side);
    }

    @Override
    public final Dialogs.DialogData[] trigger(float x, float y) {
        Group effect = Game.audio.getGen("1065").generate();
        GameState.instance.getForegroundLayer().addEffect(effect, x, y, 2.0f);
        EmpTrap.activateEmp(true);
        // trigger returns no dialog lines, so callers must accept null.
        return null;
    }

    @Override
    public final boolean isTrap() {
        return true;
    }

    public static void activateEmp(boolean clearRadar) {
        Array<Array<SpaceShip>> groups = GameState.instance.entityManager.getEntityGroups();
        // Ships are gathered before any of them is changed, so no EMP state is set while the
        // entity groups are being iterated.
        Array<BasicShip> stoppedShips = new Array<BasicShip>();
        for (Array<SpaceShip> es : groups) {
            for (SpaceShip e : es) {
                if (e instanceof BasicShip) {
                    if (((BasicShip) e).getMotor() != null) {
                        stoppedShips.add((BasicShip) e);
                    }
                }
            }
        }
        // The animation is fetched once and shared by every icon added below.
        FrameAnimation animation = Game.audio.getAnimation("empDisableSmall", false);
        for (BasicShip stoppedShip : stoppedShips) {
            stoppedShip.getMotor().setEmpd(true);
            ShipIconHud.addEscortIcon(animation, stoppedShip);
        }
        if (clearRadar) {
            GameState.instance.getMapScreen().onResume();
        }

        DialogPopup pd = new DialogPopup(DialogPopup.DialogPopupType.Report);
        pd.setTitle(JumpGame.texts.numberToText(1175));
        String report = JumpGame.texts.numberToText(1176);
        ScreenRequest req = new ScreenRequest(pd, report, -1, new EmpPopupCloseListener(), new TrapPopupQueueListener());
        pd.clearCancelButton();
        // The popup's close listener resets the motor charge if the star map is open, and its
        // queue listener requests a skip.
        GameState.instance.addDelayedAction(new PopupShowTask(req), 2);
    }
}
