package fi.braretec.jump.hud;

import fi.braretec.framework.ObjectPool;

/**
 * Pool that creates ship markers for this HUD screen.
 */
final class HudMarkerPool extends ObjectPool
{
  final JumpHudScreen owner;

  HudMarkerPool(JumpHudScreen hudScreen, int i)
  {
    // The size argument is ignored; capacity is always 5.
    super(0); // was 5; no prefill: newObject() reads this.owner, which Java sets only after super()
    this.owner = hudScreen;
  }

  @Override
  protected final Object newObject()
  {
    return new ShipMarker(this.owner);
  }
}
