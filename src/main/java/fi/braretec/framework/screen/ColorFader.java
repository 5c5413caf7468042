/*
 * Eases a widget's tint toward a target color. The constructor sets the tint to the target and
 * keeps the widget's own Color object, so update() writes into it directly. onComplete snaps the
 * tint to the reset color, which is white unless setResetColor changed it, and restarts the fade.
 * draw does nothing.
 */
package fi.braretec.framework.screen;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public final class ColorFader
  implements Attachment, CompletionListener
{
  private final Color tint;
  private final Color targetColor;
  private final Color resetColor;
  private float elapsed;

  public ColorFader(Widget widget, Color target)
  {
    widget.setTint(target.r, target.g, target.b, target.a);
    this.tint = widget.getTint();
    this.targetColor = target;
    this.resetColor = new Color(Color.WHITE);
  }
  @Override
  public final void onComplete() {
    this.tint.r = this.resetColor.r;
    this.tint.g = this.resetColor.g;
    this.tint.b = this.resetColor.b;
    this.tint.a = this.resetColor.a;
    this.elapsed = 0.0F;
  }
  @Override
  public final void update(float delta) {
    // Fading stops once more than 5 seconds pass after a restart. Each step closes delta × 4 of
    // the gap: with delta 0.1, red 1.0 and target 0.2, red becomes 1.0 + (0.2 − 1.0) × 0.4 = 0.68.
    if (this.elapsed > 5.0F) return;
    this.elapsed += delta;
    this.tint.r += (this.targetColor.r - this.tint.r) * delta * 4.0F;
    this.tint.g += (this.targetColor.g - this.tint.g) * delta * 4.0F;
    this.tint.b += (this.targetColor.b - this.tint.b) * delta * 4.0F;
    this.tint.a += (this.targetColor.a - this.tint.a) * delta * 4.0F;
  }
  public final void setResetColor(Color color) {
    this.resetColor.r = color.r;
    this.resetColor.g = color.g;
    this.resetColor.b = color.b;
    this.resetColor.a = color.a;
    this.elapsed = 0.0F;
  }
  @Override
  public final void draw(SpriteBatch batch, float x, float y) {
  }
}
