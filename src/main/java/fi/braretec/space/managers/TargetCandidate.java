package fi.braretec.space.managers;

import fi.braretec.space.entities.SpaceShip;

public final class TargetCandidate {
   public SpaceShip target;
   public float originX;
   public float originY;
   public float targetX;
   public float targetY;
   public boolean active;
   public float distance;
   float radiusA;
   float radiusB;
   float speed;
   float angle;
   float rangeA;
   float rangeB;
   float rangeC;
   // The aim ray: direction vector, length and the constant term of its line equation.
   public float dirX;
   public float dirY;
   public float length;
   public float lineOffset;
   public float normalAngle;
   // Nearest hit found so far along the ray, and where it lies.
   public float bestDistance;
   public float hitX;
   public float hitY;
   public float hitSize;
   public float hitOffset;

   // distance between origin and target minus sqrt(|radiusA^2 - radiusB^2|)
   public final float getDistanceGap() {
      // Example: distance 10 with radiusA 5 and radiusB 3 gives 10 - 4 = 6. Both branches give the
      // same result, since the square is non-negative whenever radiusA >= radiusB.
      float dx = this.targetX - this.originX;
      float dy = this.targetY - this.originY;
      float gap = (float)Math.sqrt((double)(dx * dx + dy * dy));
      gap = this.radiusA < this.radiusB?gap - (float)Math.sqrt((double)Math.abs(this.radiusA * this.radiusA - this.radiusB * this.radiusB)):gap - (float)Math.sqrt((double)(this.radiusA * this.radiusA - this.radiusB * this.radiusB));
      return gap;
   }
}
