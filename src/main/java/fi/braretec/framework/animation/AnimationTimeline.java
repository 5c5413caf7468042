/*
 * Wraps a copied bone tree as a single timeline on another bone, so a whole nested animation plays
 * as one attachment. The constructor nests the copy under a wrapper bone. resolveFrame maps each
 * outer frame to a frame of the nested animation and sets playing, which getVertices and
 * countVertices check before producing anything. getVertices poses the wrapper from the outer
 * transform, collects the nested parts and then restores the transform's keyframe.
 */
package fi.braretec.framework.animation;

import fi.braretec.utils.XmlNode;

import java.util.Iterator;

public final class AnimationTimeline extends BaseTimeline {
	private final Bone sourceBone;
	private final int time;
	private final Bone bone;
	/**
	 * Set by every resolveFrame call; getVertices and countVertices read it right after resolving.
	 */
	private boolean playing;
	private boolean looping;
	private int startFrame;
	private int endFrame;
	/**
	 * Frame of the latest activation, from which the nested clock counts.
	 */
	private int loopStart;

	public AnimationTimeline(Keyframe source, int time, Bone bone) {
		super(source);
		this.time = time;
		this.sourceBone = bone;
		// The copy keeps the source bone's current frame selected, along with its timelines and
		// children.
		Bone copy = bone.copyAtKeyframe(time, true);
		this.bone = new Bone();
		this.bone.keyframes.clear();
		Iterator it = copy.keyframes.iterator();

		while(it.hasNext()) {
			Keyframe keyframe = (Keyframe)it.next();
			// The wrapper gets one keyframe per frame of the copy, so the wrapper's start and end
			// match the copy's.
			this.bone.addKeyframe(keyframe.frame);
			// Offsets are divided by their own scale, so a keyframe at x 20 with scaleX 2 stores x
			// 10.
			keyframe.x = keyframe.x / keyframe.scaleX;
			keyframe.y = keyframe.y / keyframe.scaleY;
		}

		// The copy becomes the wrapper's only child, so posing the wrapper moves the whole nested
		// tree.
		this.bone.children.add(copy);
		copy.parent = this.bone;
		this.startFrame = this.bone.getStartTime();
		this.endFrame = this.bone.getEndTime();
		// Replaces the states built by the base constructor with one active state at frame 1.
		this.frames.clear();
		this.frames.add(new FrameState(1, true));

	}

	@Override
	public final void applyKeyframe(Keyframe keyframe) {
		super.applyKeyframe(keyframe);
		int frameIndex = this.resolveFrame(keyframe.frame);
		if(this.bone.hasKeyframe(frameIndex)) {
			this.bone.selectKeyframe(frameIndex);
		} else {
			this.bone.seekTo(frameIndex);
		}

	}

	// Maps a frame of this timeline to a frame of the nested animation and updates the playing state.
	private int resolveFrame(int frame) {
		if(this.isActive(frame)) {
			int startFrame = 0;
			boolean active = false;
			Iterator it = this.frames.iterator();

			while(it.hasNext()) {
				FrameState state = (FrameState)it.next();
				if(frame < state.frame) {
					break;
				}

				// Records the frame of the latest inactive-to-active switch at or before frame;
				// the break skips later states, so the states must be in ascending frame order.
				startFrame = state.active && !active?state.frame:startFrame;
				active = state.active;
			}

			this.loopStart = startFrame;
			// With the last activation at frame 5 and startFrame 1, frame 8 gives clock 3; without
			// looping this maps to nested frame 4, capped at endFrame.
			int clock = frame - this.loopStart;
			if(clock < 0) {
				this.playing = false;
				return this.startFrame;
			} else {

				this.playing = true;
				int totalLength;
				if(this.looping) {
					// The loop end is the smaller of the wrapper's last keyframe and endFrame.
					totalLength = this.bone.getEndTime();
					if(totalLength > this.endFrame) {
						totalLength = this.endFrame;
					}

					// Wraps into startFrame..totalLength. With startFrame 1, totalLength 10 and clock 9,
					// the result is 10, and clock 10 gives 1 again.
					return this.startFrame + clock % (totalLength - this.startFrame + 1);
				} else {
					totalLength = this.startFrame + clock;
					if(totalLength > this.endFrame) {
						totalLength = this.endFrame;
					}

					return totalLength;
				}
			}
		} else {
			this.playing = false;
			return this.startFrame;
		}
	}

	@Override
	public final void load(XmlNode xml) {
		super.load(xml);
		// Looping stays on unless attribute l holds a value other than 1; sf and se keep the
		// constructor's frame range as defaults.
		this.looping = xml.getInt("l", 1) == 1;
		this.startFrame = xml.getInt("sf", this.startFrame);
		this.endFrame = xml.getInt("se", this.endFrame);
	}

	@Override
	public final Part[] getVertices(Keyframe keyframe) {
		int f = this.resolveFrame(keyframe.frame);
		if(!this.playing) {
			return null;
		} else {
			// The caller's keyframe is used only for this call, and the saved one is put back
			// before returning.
			Keyframe saved = this.transform.keyframe;
			this.transform.setKeyframe(keyframe);
			if(this.bone.hasKeyframe(f)) {
				this.bone.selectKeyframe(f);
			} else {
				this.bone.seekTo(f);
			}

			this.bone.setPosition(this.transform.getWorldX(), this.transform.getWorldY());
			this.bone.setScale(this.transform.getScaledX(), this.transform.getScaledY());
			this.bone.setRotation(this.transform.getAngle());
			this.bone.getCurrentKeyframe().setColor(this.transform.getDuration());
			this.bone.applyCurrentKeyframe();
			Part[] v = new Part[this.bone.countVertices(f)];
			this.bone.writeVertices(v, 0);
			this.transform.setKeyframe(saved);
			return v;
		}
	}

	@Override
	public final int countVertices(int frame) {
		int f = this.resolveFrame(frame);
		return this.playing?this.bone.countVertices(f):0;
	}

	@Override
	public final Timeline copyFor(Keyframe source) {
		// Builds a fresh copy of the source bone; playing and loopStart are left out because
		// resolveFrame recomputes them.
		AnimationTimeline copy = new AnimationTimeline(source, this.time, this.sourceBone);
		copy.frames.clear();
		Iterator it = this.frames.iterator();

		while(it.hasNext()) {
			FrameState state = (FrameState)it.next();
			copy.frames.add(state.copy());
		}

		copy.transform.copyFrom(this.transform);
		copy.looping = this.looping;
		copy.startFrame = this.startFrame;
		copy.endFrame = this.endFrame;
		return copy;
	}

	public final Bone getBone() {
		return this.bone;
	}

	public final FrameAnimation createAnimation() {
		BoneAnimation animation = new BoneAnimation(this.sourceBone, "noname");
		return animation.buildAnimation();
	}
}
