/*
 * Counts big, small and hangar slots and hull points for a ship, and derives a class name and
 * prices from them. One constructor builds a throwaway ship from ShipData; the other reads an
 * existing BasicShip. Both walk every slot of every part, skip untyped slots, then either name the
 * ship Battlestation or call classifyShip. getCost combines the slot counts with the ship's
 * health. getSellValue and getBuyValue add UpgradeScreen values for each turret, hangar and toggle
 * module on the ship and in its inventory. The price methods read the ship field, which only the
 * BasicShip constructor sets.
 */
package fi.braretec.space.entities;

import fi.braretec.jump.SideRegistry;
import fi.braretec.jump.hud.UpgradeScreen;
import fi.braretec.space.SceneNode;
import fi.braretec.space.items.Hangar;
import fi.braretec.space.items.Targetable;
import fi.braretec.space.items.ToggleModule;
import fi.braretec.space.items.Turret;

public final class ShipStats   {

    private BasicShip ship;
    public int bigSlots, hangarSlots, smallSlots, hullPoints;
    private String className;
    private SceneNode galaxy;


    @Override
    public String toString () {
        return "small:" + smallSlots + " big:" + bigSlots + " hangars:" + hangarSlots;

    }

    public ShipStats (ShipData data) {
        // The side is looked up by ship id and becomes the owner of a throwaway ship that
        // placeParts fills, so slots can be counted without an existing ship.
        galaxy = SideRegistry.findSide(data.getShipId());
        // This local shadows the field, so the field stays null for stats built from ShipData.
        BasicShip ship = new BasicShip(galaxy);

        for (ShipPart part : ShipBuilder.placeParts(data.getDesign(), data.getHangar(), ship)) {

            for (ShipSlot slot : part.getSlots()) {
                // Slots with no type are skipped, and a type other than Big, Small or Hangar adds
                // nothing.
                if (slot.getType() == null) continue;

                switch (slot.getType()) {

                    case Big:
                        bigSlots++;
                        break;
                    case Small:
                        smallSlots++;
                        break;
                    case Hangar:
                        hangarSlots++;
                        break;
                }

            }
        }

        hullPoints = data.getHealth();
        // Designs that report working are named Battlestation whatever their slot counts.
        if (data.isWorking()) {
            className = "Battlestation";
        } else {
            classifyShip();
        }


    }

    public ShipStats (BasicShip ship) {
        this.ship = ship;
        this.galaxy = ship.owner;
        hullPoints = ship.getHealth();

        for (int i = 0; i< ship.getParts().size;i++) {

            ShipPart part = ship.getParts().get(i);
            for (int j = 0; j < part.getSlots().size;j++) {

                ShipSlot slot = part.getSlots().get(j);
                if (slot.getType() == null) continue;
                switch (slot.getType()) {

                    case Big:
                        bigSlots++;
                        break;
                    case Small:
                        smallSlots++;
                        break;
                    case Hangar:
                        hangarSlots++;
                        break;
                }

            }

        }
        // Auto-aim ships are named Battlestation whatever their slot counts.
        if (ship.isAutoAim()) {
            className = "Battlestation";
        } else {
            classifyShip();
        }


    }

    /**
     * The base name comes from the big slot count and the suffix from the hangar count. For
     * example, 3 big and 0 hangars gives "Destroyer Ship", 2 big and 2 hangars gives "Heavy
     * Assault Carrier", and 6 or more big with no hangars returns "Battleship" early. With 6 or
     * more big and some hangars the base name is empty.
     */
    private void classifyShip () {
        className = "";
        if (bigSlots == 1) {
            className = "Scout";
        } else if (bigSlots == 2) {
            className = "Assault";
        } else if (bigSlots == 3) {
            className = "Destroyer";
        } else if (bigSlots == 4) {
            className = "Cruiser";
        } else if (bigSlots == 5) {
            className = "Capital";
        } else if (bigSlots >= 6) {
            className = "";
            if (hangarSlots == 0) {
                className = "Battleship";
                return;
            }
        }
        if (hangarSlots > 0) {
            if (hangarSlots > 1) {
                className = "Heavy " + className + " Carrier";
            } else {
                className = "Light " + className + " Carrier";
            }
        } else {
            className +=  " Ship";
        }

    }

    public SceneNode getGalaxy() {
        return galaxy;
    }

    /**
     * Class name of the ship
     */
    public String getClassName () {
        return className;
    }

    /**
     * For example, 2 big, 3 small, 1 hangar and 400 health give (800 + 450 + 450 + 200) * 1.5 =
     * 2850, truncated to int. The health comes from the ship, not hullPoints.
     */
    public int getCost () {

        int total =  (int) ((bigSlots  *400 + smallSlots * 150 + hangarSlots * 450 + ship.getHealth() / 2) * 1.5f);
        return total;
    }

    /**
     * Adds getItemHalfHeight for each qualifying item, first on the ship and then in its
     * inventory; other item types add nothing.
     */
    public int getSellValue () {
        int sellValue = 0;
        for (Targetable item : ship.getItems()) {
            if (item instanceof Turret || item instanceof Hangar || item instanceof ToggleModule) {
                sellValue += UpgradeScreen.getItemHalfHeight(item);
            }
        }

        for (Targetable item : ship.getInventory().getItems()) {
            if (item instanceof Turret || item instanceof Hangar || item instanceof ToggleModule) {
                sellValue += UpgradeScreen.getItemHalfHeight(item);
            }
        }

        return sellValue;
    }

    /**
     * Starts from half of getCost using integer division, so a cost of 2851 starts at 1425, then
     * adds getItemHalfWidth for each qualifying item.
     */
    public int getBuyValue () {
        int sellValue = getCost() / 2;
        for (Targetable item : ship.getItems()) {
            if (item instanceof Turret || item instanceof Hangar || item instanceof ToggleModule)
                sellValue += UpgradeScreen.getItemHalfWidth(item);
        }

        for (Targetable item : ship.getInventory().getItems()) {
            if (item instanceof Turret || item instanceof Hangar || item instanceof ToggleModule)
                sellValue += UpgradeScreen.getItemHalfWidth(item);
        }

        return sellValue;
    }
}
