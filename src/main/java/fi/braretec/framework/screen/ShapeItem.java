/*
 * Holds a rectangle with an optional outline, drawn with the shape renderer at the given point
 * plus this item's offset.
 */
package fi.braretec.framework.screen;

import com.badlogic.gdx.graphics.Color;

import fi.braretec.framework.graphics.ShapeRenderer;

public final class ShapeItem
{
  public float width;
  public float height;
  public float outlineWidth;
  public float outlineHeight;
  private Color fillColor;
  private Color outlineColor;
  private boolean visible;
  private boolean hasOutline;
  private float offsetX;
  private float offsetY;

  public final void drawShape(ShapeRenderer renderer, float x, float y)
  {
    if (!this.visible) return;
    float drawX = x + this.offsetX;
    float drawY = y + this.offsetY;
    // The outline rectangle is added before the fill, so the fill lies over it; both start at the
    // same corner but have their own sizes.
    if (this.hasOutline) renderer.addRect(drawX, drawY, this.outlineWidth, this.outlineHeight, this.outlineColor);
    renderer.addRect(drawX, drawY, this.width, this.height, this.fillColor);
  }
}
