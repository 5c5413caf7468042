/*
 * Contract for mission builders that collect parameters and a reward source, can be randomized and
 * reset, and produce a mission; setOptional returns a MissionTemplate so calls can chain.
 */
package fi.braretec.jump.map;

import fi.braretec.jump.data.Missions;

import java.util.Random;
import fi.braretec.jump.data.Missions$Mission;
import fi.braretec.jump.data.Missions$MissionParameter;

public interface MissionTemplate
{
    MissionTemplate setOptional(boolean optional);
    void addParameter(Missions$MissionParameter param);
    void setRewardSource(RewardSource source);
    void randomize(Random random);
    Missions$Mission createMission();
    int getDifficulty();
    void reset();
}
