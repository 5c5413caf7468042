/*
 * Click handler that lowers the counter's mercenary turns by one and rebuilds its layout.
 */
package fi.braretec.jump.hud;

import fi.braretec.framework.screen.ClickListener;

final class DecrementListener implements ClickListener {
  final MissionCounterPopup counter;

  DecrementListener(MissionCounterPopup counter) {
    this.counter = counter;
  }

  @Override
  public final void clicked() {
    int maxCount = counter.mercenary.getMercenaryTurns() - 1;

    // Keeps at least one turn: from 1, the decrement gives 0, which is raised back to 1.
    maxCount = maxCount <= 0 ? 1 : maxCount;

    counter.mercenary.setMercenaryTurns(maxCount);
    counter.refreshLayout();
  }
}
