/*
 * Click handler that raises the counter's mercenary turns by one and rebuilds its layout.
 */
package fi.braretec.jump.hud;

import fi.braretec.framework.screen.ClickListener;

final class IncrementListener implements ClickListener {
  final MissionCounterPopup counter;

  IncrementListener(MissionCounterPopup counter) {
    this.counter = counter;
  }

  @Override
  public final void clicked() {
    // There is no upper limit here; refreshLayout greys out the buy button once the price exceeds
    // the shield count.
    int maxCount = counter.mercenary.getMercenaryTurns() + 1;

    maxCount = maxCount <= 0 ? 1 : maxCount;

    counter.mercenary.setMercenaryTurns(maxCount);
    counter.refreshLayout();
  }
}
