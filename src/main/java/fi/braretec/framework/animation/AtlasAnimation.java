/*
 * Draws one emitter from an Effect as a single part placed by the timeline's transform. The
 * emitter is created once per instance, so each copy made by copyFor gets its own emitter from the
 * same Effect.
 */
package fi.braretec.framework.animation;

import fi.braretec.framework.animation.gen.Effect;
import fi.braretec.framework.animation.gen.Emitter;

/**
 * Timeline rendering an emitter created by a program generated effect
 */
public final class AtlasAnimation extends BaseTimeline {

  private Emitter frame;
  private Effect atlas;
  private int index;

  public AtlasAnimation(Keyframe parent, int index, Effect atlas) {
    super(parent);
    this.atlas = atlas;
    this.frame = atlas.createEmitter();
    this.index = index;
    frames.clear();
    frames.add(new FrameState(1, true));
  }

  @Override
  public final Part[] getVertices(Keyframe keyframe) {
    if (!isActive(keyframe.frame)) return null;
    Part[] vertices = new Part[1];
    // save old keyframe
    Keyframe old = transform.keyframe;
    // The keyframe is swapped only while reading the world values, then restored on the next line.
    transform.setKeyframe(keyframe);
    vertices[0] = new Part(transform.getWorldX(), transform.getWorldY(),
        transform.getAngle(), transform.getScaledX(), transform.getScaledY(), frame);
    transform.setKeyframe(old);
    return vertices;
  }

  @Override
  public final int countVertices(int keyFrame) {
    // Yields 1 only when an emitter exists and the frame is active, matching the one-element array
    // from getVertices.
    return frame != null && isActive(keyFrame) ? 1 : 0;
  }

  @Override
  public final Timeline copyFor(Keyframe parent) {
    // Builds a fresh emitter through the constructor; only the frame states and transform are
    // copied over.
    AtlasAnimation copy = new AtlasAnimation(parent, index, atlas);
    copy.frames.clear();
    for (FrameState frame : frames) {
      copy.frames.add(frame.copy());
    }
    copy.transform.copyFrom(transform);
    return copy;
  }
}
