/*
 * Contract for a battle AI event: a start, update and stop lifecycle with a finish check, plus the
 * event's type, sector and ships.
 */
package fi.braretec.jump.ai;

import com.badlogic.gdx.utils.Array;

import fi.braretec.space.SceneNode;
import fi.braretec.space.entities.BasicShip;

interface AIEvent {
   void update(float delta);

   boolean isFinished();

   void start();

   void stop();

   BattleAI.Type getType();

   SceneNode getSector();

   Array<BasicShip> getShips();
}
