/*
 * Defines what a map sector offers: content, persistence through DataSerializer, trigger support,
 * drawing, hit testing and position. The nested Type enum decides whether a sector can be jumped
 * to. Black holes and asteroids never can, and a one-shot flag can cancel the next consumeJumpable
 * check for a type.
 */
package fi.braretec.space.map;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;

import fi.braretec.framework.persistence.DataSerializer;
import fi.braretec.jump.data.Maps$Triggable;
import fi.braretec.jump.data.Maps$TriggerType;

public interface JumpSector extends DataSerializer, Maps$Triggable<Maps$TriggerType>
{
	SpaceMap getContent();
	boolean getVisited();
	void setVisited(boolean visited);
	float getSectorDifficultyColor();
	String getId();
	void setSectorMap(SectorSource map);
	SectorSource getSectorMap();
	void setType(JumpSector.Type t);
	JumpSector.Type getType();
	void setMarker(JumpSector$Marker marker);
	int getDifficultyScore();
	void draw(SpriteBatch batch);
	boolean hitTest(float mouseX, float mouseY);
	void update(float time);
	Vector2 getPos();
	void setSelected(boolean b);
	void setName(String string);
	String getName();

	public enum Type
	{
		Normal,
		Spawn,
		Special,
		NoFlyZone,
		BlackHole,
		Storm,
		Asteroid;
	
		/**
		 * Enum constants are single shared instances, so this flag applies to every sector of that
		 * type at once.
		 */
		private boolean cancelInstantFtl;
	
		public final void requestInstantFtlCancel(boolean cancel)
		{
			cancelInstantFtl = cancel;
		}
	
		public final boolean isJumpable()
		{
			return (this != BlackHole && this != Asteroid);
		}
	
		/**
		 * This also returns the jump behavior.
		 */
		public final boolean consumeJumpable()
		{
			// The request is consumed: the first call after it returns false, and later calls fall
			// back to isJumpable.
			if(cancelInstantFtl)
			{
				cancelInstantFtl = false;
				return false;
			}
			return isJumpable();
		}
	}
}
