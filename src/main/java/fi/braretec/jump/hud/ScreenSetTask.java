/*
 * Runnable that, when run, queues its stored screen request through BaseScreen.enqueueRequest. The
 * screen reference is kept but not read.
 */
package fi.braretec.jump.hud;

import fi.braretec.framework.screen.BaseScreen;
import fi.braretec.framework.screen.ScreenRequest;

final class ScreenSetTask
  implements Runnable
{
  final JumpScreen screen;
  final ScreenRequest next;

  ScreenSetTask(JumpScreen prScreen, ScreenRequest prScreenRequest)
  {
    this.screen = prScreen;
    this.next = prScreenRequest;
  }

  @Override
  public final void run()
  {
    BaseScreen.enqueueRequest(this.next);
  }
}
