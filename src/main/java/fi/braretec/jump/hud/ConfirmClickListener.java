/*
 * Click listener that passes a button click to the confirm callback stored on its HintScreen, and
 * does nothing while none is set.
 */
package fi.braretec.jump.hud;

import fi.braretec.framework.screen.ClickListener;

final class ConfirmClickListener implements ClickListener {
  final HintScreen dialog;

  ConfirmClickListener(HintScreen dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void clicked() {
    if (dialog.callback != null)
      dialog.callback.onConfirm();

  }
}
