/*
 * Raw Comparator that casts both arguments to SpaceShip, so any other element type throws
 * ClassCastException; for ids 3 and 1 it returns -1, putting 3 first.
 */
package fi.braretec.space.managers;

import java.util.Comparator;

import fi.braretec.space.entities.SpaceShip;

final class EntityPriorityComparator implements Comparator {
   // sorts ships by descending type id
   public final int compare(Object first, Object second) {
      SpaceShip firstShip = (SpaceShip)first;
      SpaceShip secondShip = (SpaceShip)second;
      return firstShip.getTypeId() > secondShip.getTypeId() ? -1 : (firstShip.getTypeId() < secondShip.getTypeId() ? 1 : 0);
   }
}
