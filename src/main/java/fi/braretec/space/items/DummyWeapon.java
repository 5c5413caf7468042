/*
 * Weapon that never attacks: it covers a full 360 degree arc at range 2000 without targeting
 * ships, refuses every attack priority, and leaves firing and both render passes empty.
 * PointDefenseWeapon builds on it.
 */
package fi.braretec.space.items;

import fi.braretec.framework.graphics.Renderer;
import fi.braretec.space.entities.ShipPart;
import fi.braretec.space.entities.TargetStrategy$AttackPriority;

public class DummyWeapon extends BaseWeapon {
    public DummyWeapon(ShipPart paramShipPart) {
        super(paramShipPart, 0);
        setArc(360.0F);
        setRange(2000);
        setTargetsShips(false);
        setHullOnly(false);
    }

    @Override
    public final void renderUnder(Renderer paramRenderer) {
    }

    @Override
    public final boolean canTarget(TargetStrategy$AttackPriority paramAttackPriority) {
        return false;
    }

    @Override
    protected final void fire() {
    }

    @Override
    public final void renderOver(Renderer paramRenderer) {
    }
}
