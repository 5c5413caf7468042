/*
 * Advances an upgrade item view's scroll while its widget reports completion, so holding the
 * widget plays the view forward by twice the frame time each call.
 */
package fi.braretec.jump.hud;

import com.badlogic.gdx.Gdx;

import fi.braretec.framework.screen.CompletionListener;

final class HoldScrollListener
  implements CompletionListener
{
  final UpgradeItemView itemView;
  final UpgradeScreen screen;

  HoldScrollListener(UpgradeItemView itemView, UpgradeScreen screen)
  {
    this.itemView = itemView;
    this.screen = screen;
  }

  @Override
  public final void onComplete() {
    this.itemView.scroll += Gdx.graphics.getDeltaTime() * 2.0F;
    // Clamped just below maxScroll, the same limit scrollBy uses.
    if (this.itemView.scroll > this.itemView.maxScroll)
      this.itemView.scroll = (this.itemView.maxScroll - 0.0001F);
  }
}
