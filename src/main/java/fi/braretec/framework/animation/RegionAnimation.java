/*
 * Turns one texture region into a single part placed, scaled and rotated by the timeline's
 * transform at a given keyframe. The transform's keyframe is swapped only during the call. Copies
 * share the same region.
 */
package fi.braretec.framework.animation;

import fi.braretec.framework.library.TextureAsset;

/**
 * Resizable image vertex creator. Sets the contents of a square image.
 */
public final class RegionAnimation extends BaseTimeline {

  private TextureAsset region;

  public RegionAnimation(TextureAsset region, Keyframe parent) {
    super(parent);
    this.region = region;
    frames.clear();
    frames.add(new FrameState(1, true));
  }

  @Override
  public final Part[] getVertices(Keyframe keyframe) {
    if (!isActive(keyframe.frame)) return null;
    // save old keyframe
    Keyframe old = transform.keyframe;
    transform.setKeyframe(keyframe);
    // retrieve the transformed vertices
    float dx = transform.getWorldX();
    float dy = transform.getWorldY();
    float sx = transform.getScaledX();
    float sy = transform.getScaledY();
    float rot = transform.getAngle();
    // The value from getDuration becomes the part's color bits.
    float col = transform.getDuration();
    Part[] vertices = new Part[1];
    vertices[0] = new Part(dx, dy, rot, sx, sy, region, col);
    transform.setKeyframe(old);
    return vertices;
  }

  @Override
  public final Timeline copyFor(Keyframe parent) {
    // Only the frame states and transform are copied; the region is shared.
    RegionAnimation copy = new RegionAnimation(region, parent);
    copy.frames.clear();
    for (FrameState frame : frames) {
      copy.frames.add(frame.copy());
    }
    copy.transform.copyFrom(transform);
    return copy;
  }

  @Override
  public final int countVertices(int keyFrame) {
    // Matches getVertices, which builds one part only when the frame is active.
    return isActive(keyFrame) ? 1 : 0;
  }
}
