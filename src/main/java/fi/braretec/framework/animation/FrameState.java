/*
 * Marks a timeline as on or off from a given frame. Parsed from "frame:flag" text, so "12:1" is
 * frame 12 active; any flag but 1 is inactive.
 */
package fi.braretec.framework.animation;

public final class FrameState implements Comparable {

	public final int frame;
	public boolean active;	

	public FrameState(int frame, boolean active) {
		this.frame = frame;
		this.active = active;
	}

	public FrameState(String data) {
		String[] args = data.split(":");
		frame = Integer.parseInt(args[0]);
		active = Integer.parseInt(args[1]) == 1;
	}

	public final FrameState copy() {
		return new FrameState(frame, active);
	}
	
  @Override
  public final int compareTo(Object obj) {
    FrameState k2 = (FrameState)obj;
    // Orders by frame number only, so equal frames compare as 0 whatever their active flag.
    return frame > k2.frame ? 1 : frame < k2.frame ? -1 : 0;
  }	
}
