package fi.braretec.jump.hud;

import fi.braretec.framework.ObjectPool;

/**
 * Pool factory; every new entry shares the HUD's box-corner animation.
 */
final class ShipSelectionEntryFactory extends ObjectPool {
    final ShipSelectionHud owner;
    final BaseHud hud;

    ShipSelectionEntryFactory(ShipSelectionHud owner, BaseHud hud) {
        super(0); // no prefill: newObject() reads this.owner, which Java sets only after super()
        this.owner = owner;
        this.hud = hud;
    }

    @Override
    protected final Object newObject() {
        return new ShipSelectionEntry(this.owner.boxCorner);
    }
}
