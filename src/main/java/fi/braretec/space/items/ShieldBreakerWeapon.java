/*
 * Beam weapon that builds up a charge on each hit frame. On every fifth hit, the charge is dealt
 * to the target only if the target has no shield list or every shield in it is depleted. The
 * charge is cleared on each fifth hit in every case: when it was dealt, when a shield still held
 * and when the target is null.
 */
package fi.braretec.space.items;

import com.badlogic.gdx.utils.Array;

import fi.braretec.space.managers.TargetCandidate;

import java.util.Iterator;

public final class ShieldBreakerWeapon extends AnimatedWeapon {
    private float charge;
    /** Damage per second of beam contact that builds the charge. **/
    private int damage;
    private int frameCounter;

    public ShieldBreakerWeapon(BaseWeapon model, BaseWeapon$WeaponClass forWeaponClass, int dps) {
        super(model, forWeaponClass);
        this.damage = dps;
    }

    @Override
    protected final void applyHit(TargetCandidate candidate, float x, float y, float dt) {
        super.applyHit(candidate, x, y, dt);
        this.frameCounter++;
        // The charge grows by twice the damage times dt per hit. For example, 10 dps at dt 0.02
        // adds 0.4 per hit, so five hits collect 2.0.
        this.charge = this.charge + ((float) this.damage * dt * 2);
        if (this.frameCounter >= 5) {
            this.frameCounter = 0;
            if (candidate.target != null) {
                // the collected charge only goes through when every shield is depleted
                boolean b;
                Array<Shield> shields = candidate.target.getShields();
                if (shields == null) {
                    b = true;
                } else {
                    b = false;
                    Iterator<Shield> i = shields.iterator();
                    while (true) {
                        if (!i.hasNext()) {
                            b = true;
                            break;
                        } else if (!i.next().isDepleted()) {
                            break;
                        }
                    }
                }
                if (b) {
                    candidate.target.damage(charge);
                }
            }
            charge = 0;
        }
    }
}
