package fi.braretec.framework.screen;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

/**
 * Attachment that eases its widget's shared tint toward a target colour.
 */
public final class ColorFader
  implements Attachment, CompletionListener
{
  private final Color tint;
  private final Color targetColor;
  private final Color resetColor;
  private float elapsed;

  public ColorFader(Widget widget, Color target)
  {
    widget.setTint(target.J, target.K, target.L, target.M);
    // Holds the widget's own tint object, so changes here show on the widget.
    this.tint = widget.getTint();
    this.targetColor = target;
    this.resetColor = new Color(Color.a);
  }
  @Override
  public final void onComplete() {
    this.tint.J = this.resetColor.J;
    this.tint.K = this.resetColor.K;
    this.tint.L = this.resetColor.L;
    this.tint.M = this.resetColor.M;
    this.elapsed = 0.0F;
  }
  @Override
  public final void update(float delta) {
    // Stops easing after 5 seconds. Each step moves 4 * delta of the remaining gap, so at delta
    // 0.25 the tint reaches the target.
    if (this.elapsed > 5.0F) return;
    this.elapsed += delta;
    this.tint.J += (this.targetColor.J - this.tint.J) * delta * 4.0F;
    this.tint.K += (this.targetColor.K - this.tint.K) * delta * 4.0F;
    this.tint.L += (this.targetColor.L - this.tint.L) * delta * 4.0F;
    this.tint.M += (this.targetColor.M - this.tint.M) * delta * 4.0F;
  }
  public final void setResetColor(Color color) {
    this.resetColor.J = color.J;
    this.resetColor.K = color.K;
    this.resetColor.L = color.L;
    this.resetColor.M = color.M;
    this.elapsed = 0.0F;
  }
  @Override
  public final void draw(SpriteBatch batch, float x, float y) {
  }
}
