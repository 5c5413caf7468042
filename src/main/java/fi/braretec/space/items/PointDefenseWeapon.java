/*
 * Non-firing weapon that picks incoming bullets to aim at. findBulletTargets takes the first
 * bullet that meets all four tests: its owner is a child of this weapon's world but not the world
 * itself, it is not already tracked, and it lies inside the arc and the range. That bullet is
 * stored as the target and the listener is notified. trackBullet adds bullets to the tracked list,
 * which update prunes of dead entries every 0.3 seconds. The lead position is shifted by the lead
 * offsets into one reused vector.
 */
package fi.braretec.space.items;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

import fi.braretec.framework.geometry.GeometryUtils;
import fi.braretec.space.entities.ShipPart;
import fi.braretec.space.managers.Bullet;
import fi.braretec.space.managers.EntityManager;

import java.util.Iterator;

public final class PointDefenseWeapon extends DummyWeapon {
    private float cleanupTimer;
    /**
     * Bullets already claimed; these are excluded from target selection until they die and are
     * pruned.
     */
    private Array<Bullet> trackedBullets = new Array();
    private Vector2 aimPoint = new Vector2();

    public PointDefenseWeapon(ShipPart paramShipPart) {
        super(paramShipPart);
    }

    @Override
    public final Vector2 getLeadPosition() {
        // The same aimPoint object is returned every time, so a held reference changes on the next
        // call; a null parent result passes through as null.
        Vector2 localVector2 = super.getLeadPosition();
        Vector2 result;
        if (localVector2 != null) {
            this.aimPoint.x = (localVector2.x + leadOffsetX);
            this.aimPoint.y = (localVector2.y + leadOffsetY);
            result = this.aimPoint;
        } else {
            result = null;
        }
        return result;
    }

    @Override
    public final void update(float paramFloat) {
        super.update(paramFloat);
        this.cleanupTimer += paramFloat;
        // Pruning runs once the accumulated time reaches 0.3; the timer then resets to zero and
        // any excess is dropped.
        if (!(this.cleanupTimer < 0.3F)) {
            this.cleanupTimer = 0.0F;
            Iterator<Bullet> iterator = trackedBullets.iterator();
            while (iterator.hasNext()) {
                if (!iterator.next().alive) {
                    iterator.remove();
                }
            }
        }
    }

    public final void trackBullet(Bullet paramBullet) {
        this.trackedBullets.add(paramBullet);
    }

    @Override
    protected final void findBulletTargets(Array<Bullet> paramArray) {
        // The rotation is normalized into [0, 360), e.g. -30 becomes 330.
        float f1 = this.getRotation() % 360.0F;
        if (f1 < 0.0F) {
            f1 = f1 + 360.0F;
        }
        for (Bullet localBullet : paramArray) {
            // contains with true compares by reference, so only this exact bullet object counts as
            // tracked.
            if ((localBullet.owner != world) && (this.world.containsChild(localBullet.owner)) && (!this.trackedBullets.contains(localBullet, true))) {
                float f2 = localBullet.posX;
                float f3 = localBullet.posY;
                GeometryUtils.tmp.x = f2;
                GeometryUtils.tmp.y = f3;
                float f4 = EntityManager.angleDiff(this.targetVector.x,
                        this.targetVector.y, GeometryUtils.tmp, f1);
                if (f4 < 0.0F) {
                    f4 = -f4;
                }
                // Bullets are skipped if the absolute angle difference exceeds the arc or the
                // distance from targetVector is not below the range.
                if ((f4 > this.arc)
                        || (!(this.targetVector.dst(localBullet.posX,
                        localBullet.posY) < this.range))) {
                    continue;
                }
                this.targetPosition = this.leadPoint;
                this.leadPoint.x = localBullet.posX;
                this.leadPoint.y = localBullet.posY;
                this.targetBullet = localBullet;
                if (this.listener != null) {
                    this.listener.onBullet(localBullet);
                }
                // Only the first qualifying bullet is taken per scan.
                break;
            }
        }
    }
}
