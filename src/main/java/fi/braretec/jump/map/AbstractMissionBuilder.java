/*
 * Builds one mission object step by step and hands it out through the MissionTemplate interface.
 * The constructor creates the mission with a type trigger that carries a reward event fired on
 * finish. attachTo then hooks an on-enter event pointing at that same mission onto the trigger for
 * a map placement. addParameter names parameters by their position, and setRewardSource fills the
 * finish reward, merging several sources into one multi reward. Subclasses share the random
 * source, the parameter set and the mission, and createMission returns that same mission instance
 * on every call.
 */
package fi.braretec.jump.map;

import fi.braretec.framework.Game;
import fi.braretec.jump.data.Maps;
import fi.braretec.jump.data.Maps.MissionEventTrigger;
import fi.braretec.jump.data.Maps$RewardEventTrigger;
import fi.braretec.jump.data.Maps$Trigger;
import fi.braretec.jump.data.Maps$TriggerType;
import fi.braretec.jump.data.Missions;
import fi.braretec.jump.data.Missions$AbstractMission;
import fi.braretec.jump.data.Missions$Mission;
import fi.braretec.jump.data.Missions.MissionTrigger;
import fi.braretec.jump.data.Missions.MissionType;
import fi.braretec.jump.data.Rewards.MultiReward;
import fi.braretec.jump.data.Rewards.Reward;
import fi.braretec.jump.data.Rewards.RewardType;

import java.util.Random;
import fi.braretec.jump.data.Missions$MissionParameter;
import fi.braretec.jump.data.Missions$MissionParameters;
import fi.braretec.jump.data.Missions$MissionTypeTrigger;

public abstract class AbstractMissionBuilder implements MissionTemplate
{
    protected Random							random;
    protected Missions$AbstractMission			mission;
    protected Missions$MissionParameters		params;
    protected Maps.MissionEventTrigger<Maps$TriggerType>	missionEventTrigger;
    protected Maps$RewardEventTrigger<Missions.MissionTrigger>	rewardTrigger;

    
    
    /**
     * The finish reward event starts with no reward; setRewardSource fills it later, so the
     * mission pays out whatever sources were added before it finishes.
     */
    public AbstractMissionBuilder( String matchString, MissionType type )
    {
        mission = new Missions$AbstractMission(matchString, type);
        params = mission.getParams();
        Missions$MissionTypeTrigger t  = new Missions$MissionTypeTrigger();
        mission.setTrigger( t );
        
        rewardTrigger = new Maps$RewardEventTrigger<MissionTrigger>( Missions.MissionTrigger.onFinish);
        t.addEvent( rewardTrigger );
    }
    
    
    
    /**
     * Each call creates a new on-enter event and overwrites missionEventTrigger, so after
     * attaching to a second placement the first placement keeps its event but this field no longer
     * refers to it.
     */
    public final void attachTo(Maps.MapSectorPlacement placement)
    {
        Maps$Trigger t = MapMissions.getTrigger( placement ) ;
        missionEventTrigger = new MissionEventTrigger<Maps$TriggerType>(Maps$TriggerType.onEnter);
        t.addEvent( missionEventTrigger );
        missionEventTrigger.setMission( mission );
    }

    
    
    @Override
    public final MissionTemplate setOptional( boolean optional )
    {
        // An optional mission is one that can be declined.
        mission.setDeclinable( optional );
        return this;
    }
    
    
    
    public final MissionTemplate setCost( int timeCost )
    {
        mission.setCost( timeCost );
        return this;
    }
    
    
    
    protected final Maps$Trigger<Missions.MissionTrigger> getTrigger( )
    {
        return mission.getTrigger();
    }
    
    
    @Override
    public final Missions$Mission createMission( )
    {
        return mission;
    }
    
    
    @Override
    public final void randomize( Random random_ )
    {
        this.random = random_;
    }

    
    /**
     * The name comes from the parameter count before adding, so the first parameter becomes "p0"
     * and the second "p1"; naming must happen before addParameter grows the list.
     */
    @Override
    public final void addParameter( Missions$MissionParameter param )
    {
        param.setName( "p" + params.getParams().size );
        params.addParameter(param);
    }


    /**
     * If randomize was never called, the game's shared random is used from here on. With no reward
     * yet, the generated one is stored directly on the trigger.
     */
    @Override
    public final void setRewardSource( RewardSource source )
    {
        if ( random == null )
        {
            this.random = Game.random;
        }
        
        if ( rewardTrigger.getReward() != null )
        {
            Reward r = rewardTrigger.getReward();
            MultiReward m_r;
            // A single existing reward is wrapped in a new multi reward, which is passed to the
            // trigger, so a second source is added beside the first rather than replacing it.
            if ( !( r instanceof MultiReward ) )
            {
                m_r = new MultiReward( RewardType.Multiple );
                m_r.addReward( r );
                rewardTrigger.addReward( m_r );
            }
            else
            {
                m_r = (MultiReward) r;
            }

            m_r.addReward( source.generateReward( random ) );
        }
        else
        {
            Reward r = source.generateReward( random );
            rewardTrigger.addReward( r );
        }

    }
}
