/*
 * Rebuilds a sector occupant ship from its saved XML node. The ship comes from one of three
 * sources: a fighter launched from a cached hangar when flag f is 1, a loadout built for the
 * trolgar side, or an escape spawner item. If none of these yields a ship, the result is null.
 * Otherwise the ship is restored from the node, wrapped as an occupant and clamped inside the play
 * area. It also gets its rotation, health, shields and mover target. The hangar cache lasts across
 * calls until clearCache, which MapLoadTask runs after loading.
 */
package fi.braretec.jump.map;

import com.badlogic.gdx.utils.Array;

import fi.braretec.jump.GameState;
import fi.braretec.jump.SideRegistry;
import fi.braretec.jump.data.JumpDataParser;
import fi.braretec.jump.data.JumpItemData;
import fi.braretec.space.entities.ShipBuilder;
import fi.braretec.space.entities.ShipData;
import fi.braretec.space.entities.ShipInventory;
import fi.braretec.space.entities.SpaceShip;
import fi.braretec.space.items.Hangar;
import fi.braretec.space.items.Shield;
import fi.braretec.space.items.ShipSpawner;
import fi.braretec.space.map.JumpSector;
import fi.braretec.space.entities.AiFactory;
import fi.braretec.space.map.SectorOccupant;
import fi.braretec.utils.XmlNode;

import java.util.HashMap;
import fi.braretec.jump.data.JumpItemData$ItemData;

public final class SectorOccupantLoader
{
    /**
     * Hangars are keyed by item id, so fighters from the same hangar item reuse one built hangar
     * until the cache is cleared.
     */
    private static HashMap<String, Hangar> hangarCache = new HashMap<String, Hangar>();

    public static void clearCache() {
        hangarCache.clear();
    }

    public static SectorOccupant loadOccupant(XmlNode loader, JumpSector sector)
    {
        SpaceShip ship = null;

        boolean f = loader.getInt("f", 0) == 1;


        if (f)
        {
            String id = loader.getAttribute("hid");
            Hangar hangar = hangarCache.get(id);
            if (hangar == null)
            {
                JumpItemData$ItemData data = JumpDataParser.getItem(id);
                hangar = (Hangar) ShipInventory.buildItem(data, data.getSide());
                hangarCache.put(id, hangar);
            }

            // Because the hangar is shared, its ship's sector is set again on each call before a
            // fighter is launched.
            hangar.shipPart.getShip().setJumpSector(sector);
            ship = hangar.launchNewFighter();
        } else
        {
            String loadout = loader.getAttribute("lod");
            ShipData data = JumpDataParser.getLoadout(loadout);

            if (data != null)
                ship = ShipBuilder.createShip(data, SideRegistry.trolgar);
            else
            {
                // An esc value of 0 means no spawner, which leaves ship null and makes the method
                // return null.
                int escID = loader.getInt("esc", 0);
                if (escID != 0)
                {
                    JumpItemData$ItemData data2 = JumpDataParser.getItem(Integer.toString(escID));
                    ShipSpawner spawn = (ShipSpawner) ShipInventory.buildItem(data2, data2.getSide());
                    ship = spawn.spawn();

                    if (loader.getInt("sid", 0) == -123120)
                        GameState.instance.setEscapeShip(ship);
                }
            }
        }

        SectorOccupant occu = null;

        if (ship != null)
        {
            ship.load(loader);
            occu = new SectorOccupant(ship);
            occu.setCurrentSector(sector);
            occu.load(loader);
            float x = loader.getInt("x");
            float y = loader.getInt("y");

            // Positions are kept at least 200 units inside the AiFactory bounds; e.g. with a maxX
            // of 1000, a saved x of 950 becomes 800.
            if (x > AiFactory.maxX -200)
                x = AiFactory.maxX - 200;
            else if (x < AiFactory.minX + 200)
                x = AiFactory.minX + 200;

            if (y > AiFactory.maxY -200)
                y = AiFactory.maxY - 200;
            else if (y < AiFactory.minY + 200)
                y = AiFactory.minY + 200;

            ship.setPosition(x, y);
            ship.setRotation((float) loader.getInt("r"));
            ship.setHealth(loader.getInt("h", 100));
            int shiftX = loader.getInt("sx");
            int shiftY = loader.getInt("sy");

            //load shields
            Array<Shield> shield = ship.getShields();
            if (shield != null)
            {
                for (int i = 0; i < shield.size; i++)
                {
                    // Shield i reads attribute s0, s1 and so on; a missing attribute sets that
                    // shield to 0.
                    shield.get(i).setShield(loader.getInt("s" + i, 0));
                }
            }

            ship.getShipMover().setPosition(shiftX, shiftY);
            // The mover target is the clamped position plus the saved shift, and movement then
            // resumes.
            ship.getShipMover().setTarget(x + shiftX, y + shiftY);
            ship.getShipMover().resume();
        }

        return occu;
    }
}
