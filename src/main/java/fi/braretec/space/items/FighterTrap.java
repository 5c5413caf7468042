/*
 * Builds one hangar from the first hangar id that its zone allows. It then gives each decoration
 * in the linked field its own delayed spawn, so fighters appear from the decorations one at a time
 * over the next two to four seconds. If the zone allows no hangar ids, triggering changes nothing.
 * It always returns no dialog lines and counts as a trap.
 */
package fi.braretec.space.items;

import com.badlogic.gdx.utils.Array;

import fi.braretec.framework.Game;
import fi.braretec.jump.GameState;
import fi.braretec.jump.ai.EnemyGenerator;
import fi.braretec.jump.data.Dialogs;
import fi.braretec.jump.data.JumpDataParser;
import fi.braretec.jump.data.JumpItemData;
import fi.braretec.jump.data.JumpItemData$ItemData;
import fi.braretec.space.SceneNode;
import fi.braretec.space.entities.ShipInventory;
import fi.braretec.space.map.JumpSector;

final class FighterTrap extends StashItem {

    private final DecorationField decoration;


    public FighterTrap(SceneNode side, DecorationField decoration) {
        super(ItemFloatingInSpace.StashType.FighterTrap, side);
        this.decoration = decoration;
    }

    @Override
    public final Dialogs.DialogData[] trigger(float x, float y) {
        Array<String> legalTypes = EnemyGenerator.getHangarIds(this.zone, false);
        if (legalTypes.size != 0) {
            JumpSector sector = GameState.getActiveShip().getJumpSector();
            JumpItemData$ItemData data = JumpDataParser.getItem(legalTypes.first());
            // All spawns share this single hangar. Its ship is placed in the active ship's sector,
            // so launched fighters belong there.
            Hangar hangar = (Hangar) ShipInventory.buildItem(data, data.getSide());
            hangar.shipPart.getShip().setJumpSector(sector);
            for (ItemFloatingInSpace deco : this.decoration.items) {
                // nextFloat returns values in [0, 1), so each delay lies between 2 and 4 seconds.
                // For example, 0.5 gives a delay of 3.
                float delay = 2.0f + Game.random.nextFloat() * 2.0f;
                deco.animator = new DelayedFighterSpawn(this, delay, hangar, deco, sector);
            }
        }
        return null;
    }

    @Override
    public final boolean isTrap() {
        return true;
    }
}
