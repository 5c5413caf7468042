/*
 * Serializable per-round factory settings. The Round constructor sets galaxy to its round number,
 * and toString prints the spawn-fighter flag and the hull and shield caps.
 */
package fi.braretec.jump.library;

import java.io.Serializable;

public class MapParameters$FactorySettings implements Serializable {

    public boolean addFightersAtSpawn;
    private static final long serialVersionUID = 9199214906853964936L;
    public int galaxy;
    public int maxHull;
    public int maxShield;

    @Override
    public String toString() {
        String string = "addFightersAtSpawn " + this.addFightersAtSpawn + " maxHull:" + this.maxHull + " maxShield:" + this.maxShield;
        return string;
    }
}
