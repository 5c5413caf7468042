/*
 * Holds what every timeline shares: a transform relative to the owning bone's keyframe, an ordered
 * list of frame states that switch the timeline on or off, a name and a bone index. applyKeyframe
 * and isActive find the state for a frame. An exact match wins; otherwise the last state at or
 * before that frame decides.
 */
package fi.braretec.framework.animation;

import com.badlogic.gdx.utils.Array;

import fi.braretec.utils.XmlNode;

import java.util.Iterator;

public abstract class BaseTimeline implements Timeline {
	protected final BoneTransform transform;
	protected final Array<FrameState> frames;
	protected int frame;
	protected boolean active;
	protected String name;
	private int boneIndex;

	@Override
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public final String getName() {
		return this.name;
	}

	@Override
	public final void setBoneIndex(int index) {
		this.boneIndex = index;
	}

	@Override
	public final BoneTransform getTransform() {
		return this.transform;
	}

	/**
	 * Starts with unit scale and one active state at the source keyframe's frame.
	 */
	public BaseTimeline(Keyframe source) {
		this.transform = new BoneTransform(source);
		this.transform.scaleX = 1.0F;
		this.transform.scaleY = 1.0F;
		this.frames = new Array();
		this.frame = source.frame;
		this.addFrame(this.frame, true);
		FrameState state = this.findFrame(this.frame);
		if(state != null) {
			state.active = true;
		} else {
			this.addFrame(this.frame, true);
		}

		this.active = true;
	}

	@Override
	public void applyKeyframe(Keyframe keyframe) {
		this.transform.setKeyframe(keyframe);
		int frameIndex = keyframe.frame;
		FrameState frame = this.findFrame(frameIndex);
		if(frame != null) {
			this.active = frame.active;
		} else {
			this.active = this.isActiveAt(frameIndex);
		}

		this.frame = keyframe.frame;
	}

	/**
	 * Returns the flag of the last state at or before frame, or of the first state when every
	 * state is later. It needs at least one state, in ascending frame order.
	 */
	private boolean isActiveAt(int frame) {
		FrameState active = this.frames.first();

		FrameState state;
		for(Iterator it = this.frames.iterator(); it.hasNext(); active = state) {
			state = (FrameState)it.next();
			if(state.frame > frame) {
				return active.active;
			}
		}

		return active.active;
	}

	private FrameState findFrame(int frame) {
		Iterator it = this.frames.iterator();

		FrameState state;
		do {
			if(!it.hasNext()) {
				return null;
			}

			state = (FrameState)it.next();
		} while(state.frame != frame);

		return state;
	}

	protected final boolean isActive(int frame) {
		FrameState state = this.findFrame(frame);
		return state != null?state.active:this.isActiveAt(frame);
	}

	private void addFrame(int frame, boolean active) {
		FrameState state = new FrameState(frame, active);
		this.frames.add(state);
		// Re-sorts after each insertion so the lookups keep seeing ascending order.
		this.frames.sort();
	}

	@Override
	public final void clear() {
		this.frames.clear();
	}

	@Override
	public void load(XmlNode xml) {
		this.transform.load(xml);
		this.frames.clear();
		// vf holds comma-separated states, each parsed by FrameState and added in file order
		// without sorting.
		String[] values = xml.getAttribute("vf").split(",");
		int count = values.length;

		for(int i = 0; i < count; ++i) {
			String frame = values[i];
			this.frames.add(new FrameState(frame));
		}

		// bi is a numeric index and boid the timeline name.
		this.boneIndex = xml.getInt("bi");
		this.name = xml.getAttribute("boid");
	}
}
