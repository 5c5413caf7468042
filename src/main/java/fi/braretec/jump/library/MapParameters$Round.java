/*
 * Serializable settings for one map round: enemy, difficulty, counts of factories and outposts,
 * and its own FactorySettings. The constructor copies the round number into
 * factorySettings.galaxy. setEnemy then derives the factory and outpost counts from the chosen
 * enemy.
 */
package fi.braretec.jump.library;

import java.io.Serializable;

public class MapParameters$Round implements Serializable {

    public int roundNumber;
    public boolean nemesisOn;
    private static final long serialVersionUID = -2263053759244988641L;
    public int factories;
    public int outposts;
    public int humanOutposts;
    public boolean giveStartingMoney;
    public boolean stationAtStart;
    public int difficulty;
    public float bumpSectorDifficulty;
    public MapParameters.Enemy enemy;
    public MapParameters$FactorySettings factorySettings = new MapParameters$FactorySettings();

    public MapParameters$Round(int roundNo) {
        roundNumber = roundNo;
        factorySettings.galaxy = roundNo;
    }

    @Override
    public String toString() {
        String str = "Round: enemy:" + enemy + " nemesisOn:" + nemesisOn + " factories:" + factories + " diff:" + difficulty;
        str = str + "\noutposts:" + outposts + " human:" + humanOutposts;
        str = str + "\nFactorySettings:" + factorySettings.toString();
        str = str + "\n";

        return str;
    }

    public final void setEnemy(MapParameters.Enemy enemy) {
        this.enemy = enemy;

        // Each named enemy gets one factory and three outposts, and Unknown gets none of either. A
        // null enemy throws NullPointerException at the switch.
        switch (enemy) {
            case Wanderer:
                factories = 1;
                outposts = 3;
                break;
            case Trolgars:
                factories = 1;
                outposts = 3;
                break;
            case Schillae:
                factories = 1;
                outposts = 3;
                break;
            case Celestials:
                factories = 1;
                outposts = 3;
                break;
            case Unknown:
                factories = 0;
                outposts = 0;
        }

        // Rounds after the second add one factory. For example, round 3 against Trolgars ends with
        // 2 factories and 3 outposts, and round 4 against Unknown ends with 1 and 0.
        if (roundNumber > 2) {
            factories++;
        }
    }
}
