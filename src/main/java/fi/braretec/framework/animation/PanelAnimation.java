/*
 * Drives a NinePatchFrame from the timeline's transform. The scale picks the frame size in pixels
 * of the region, and the world position and angle place and turn it. Changing the margins rebuilds
 * the panel. applyKeyframe and getVertices both run applyPanel, so after either call the panel
 * holds the latest keyframe's layout.
 */
package fi.braretec.framework.animation;

import fi.braretec.framework.library.TextureAsset;
import fi.braretec.framework.screen.NinePatchFrame;
import fi.braretec.utils.XmlNode;

/**
 * Ninepatch widget animation. Sets the contents of a continuously resizable region.
 */
public final class PanelAnimation extends BaseTimeline {

  private NinePatchFrame panel;
  /**
   * Kept so copyFor can rebuild a panel with the same margins.
   */
  private int top, bottom, left, right;
  private final TextureAsset region;

  public PanelAnimation(TextureAsset region, Keyframe parent) {
    super(parent);
    this.region = region;
    // Default margins of 5 apply until load or copyFor replaces them.
    setMargins(5, 5, 5, 5);
    frames.clear();
    frames.add(new FrameState(1, true));
  }

  private void setMargins(int top, int bottom, int left, int right) {
    // A new NinePatchFrame is created each time the margins change; the previous one is dropped.
    this.panel = new NinePatchFrame(region, top, bottom, left, right);
    this.top = top;
    this.bottom = bottom;
    this.left = left;
    this.right = right;
  }

  /**
   * Retrieve the attached framed region
   * @return attached ninepatch
   */
  public final NinePatchFrame getPanel() {
    return panel;
  }

  @Override
  public final void applyKeyframe(Keyframe keyframe) {
    super.applyKeyframe(keyframe);
    applyPanel();
  }

  /**
   * Apply the panel animation at the current frame
   */
  private void applyPanel() {
    // Size is scale times region pixels, truncated. For example, scale 2.5 on a 40-pixel region
    // gives 100.
    int width = (int)(transform.getScaledX() * region.regionWidth);
    int height = (int)(transform.getScaledY() * region.regionHeight);
    panel.setFrameSize(width, height);
    panel.setOffset((int)transform.getWorldX(), (int)transform.getWorldY());
    panel.updatePatches(transform.getAngle());
  }

  @Override
  public final Timeline copyFor(Keyframe parent) {
    PanelAnimation copy = new PanelAnimation(region, parent);
    // The constructor first builds the panel with the default margins, then this rebuilds it with
    // the source's margins.
    copy.setMargins(top, bottom, left, right);
    copy.frames.clear();
    for (FrameState frame : frames) {
      copy.frames.add(frame.copy());
    }
    copy.transform.copyFrom(transform);
    return copy;
  }

  @Override
  public final Part[] getVertices(Keyframe keyframe) {
    if (!isActive(keyframe.frame)) return null;
    // save old keyframe
    Keyframe old = transform.keyframe;
    transform.setKeyframe(keyframe);
    // perform a simulation of the animation
    applyPanel();
    // retrieve the transformed vertices
    float color = transform.getDuration();
    transform.setKeyframe(old);
    return panel.toParts(color);
  }

  @Override
  public final int countVertices(int keyFrame) {
    // The count comes from the panel's current patch set, whichever keyframe last laid it out.
    return isActive(keyFrame) ? panel.patchCount() : 0;
  }

  @Override
  public final void load(XmlNode node) {
    super.load(node);
    // Attributes tv, bv, lv and rv hold the top, bottom, left and right margins.
    top = node.getInt("tv");
    bottom = node.getInt("bv");
    left = node.getInt("lv");
    right = node.getInt("rv");
    setMargins(top, bottom, left, right);
  }
}
