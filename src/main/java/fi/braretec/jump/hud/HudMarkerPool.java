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
    super(5);
    this.owner = hudScreen;
  }

  @Override
  protected final Object newObject()
  {
    return new ShipMarker(this.owner);
  }
}
