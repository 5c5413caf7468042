/*
 * Models one node of a skeletal animation tree. Each bone keeps its keyframes in ascending frame
 * order, a current keyframe, child bones, and timelines that turn the bone's pose into drawable
 * parts. Selecting or seeking a frame walks down the tree, parenting each child's keyframe to its
 * parent's and handing it to the timelines. Vertex output takes two passes: countVertices sizes an
 * array, then writeVertices or fillVerticesRange fills it. Loading runs loadChildren, then
 * loadKeyframes and loadTimelines by numeric id; toString writes the tree back out.
 */
package fi.braretec.framework.animation;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.NumberUtils;

import fi.braretec.framework.Game;
import fi.braretec.framework.animation.gen.Effect;
import fi.braretec.framework.animation.gen.GenData;
import fi.braretec.framework.library.TextureAsset;
import fi.braretec.framework.screen.Widget;
import fi.braretec.utils.ColorConverter;
import fi.braretec.utils.FastXMLReader;
import fi.braretec.utils.HsvColor;
import fi.braretec.utils.RgbColor;
import fi.braretec.utils.XmlNode;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Iterator;
import java.util.Locale;

public final class Bone {
	/**
	 * At most two decimal places. US symbols make the separator a point whatever the default
	 * locale; the catch falls back to default-locale symbols.
	 */
	private static final DecimalFormat FORMAT;
	
	static {
		DecimalFormat format;

		try {
			format = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US));
		} catch (Exception e) {
			format = new DecimalFormat("#.##");
		}

		FORMAT = format;
	}

	public static Color TMP_COLOR = new Color();

	/**
	 * Numeric id used by findBoneById and the loaders; boneId is the string id that findBone
	 * matches.
	 */
	private int id;
	Bone parent;
	private String boneId;
	/**
	 * Kept in ascending frame order; the start, end and neighbour lookups depend on it.
	 */
	final Array<Keyframe> keyframes;
	final Array<Bone> children;
	private final Array<Timeline> timelines;
	/**
	 * Can hold a keyframe that is not in keyframes, because applyInterpolatedKeyframe stores
	 * interpolated ones here.
	 */
	private Keyframe currentKeyframe;
	private BoneAnimation.InterpolateMode interpolation;
	private boolean loaded;

	public Bone() {
		this.keyframes = new Array();
		this.children = new Array();
		this.timelines = new Array();
		// A new bone starts with one keyframe at frame 1, which becomes current; copies and
		// loaders clear it before adding their own.
		this.addKeyframe(1);
		
		this.interpolation = BoneAnimation.InterpolateMode.Linear;
		this.loaded = false;
	}

	/**
	 * Adds the frame to this bone and recursively to every child, then re-sorts. Nothing checks
	 * for an existing keyframe at that frame, so repeating a frame adds a second one.
	 */
	public final void addKeyframe(int index) {
		Keyframe keyframe = new Keyframe(index);
		this.keyframes.add(keyframe);
		keyframe.setScale(1.0F, 1.0F);
		if(this.currentKeyframe == null) {
			this.currentKeyframe = keyframe;
		}

		Iterator i;
		for(i = this.timelines.iterator(); i.hasNext(); i.next());
		for(i = this.children.iterator(); i.hasNext(); ((Bone)i.next()).addKeyframe(index));
		this.keyframes.sort();
	}

	public final void addChild(Bone bone) {
		if(!this.children.contains(bone, true)) {
			// A child whose keyframe count matches this bone's, or that carries timelines, is kept
			// as it is. Otherwise its keyframes and timeline states are dropped and rebuilt at
			// this bone's frames, each with unit scale.
			if(bone.keyframes.size == this.keyframes.size || bone.timelines.size > 0) {
				this.children.add(bone);
			} else if(!this.children.contains(bone, true)) {
				this.children.add(bone);
				bone.keyframes.clear();
				bone.currentKeyframe = null;
				Iterator keyframeIterator = bone.timelines.iterator();

				while(keyframeIterator.hasNext()) {
					Timeline currentKeyframeIterator = (Timeline)keyframeIterator.next();
					currentKeyframeIterator.clear();
				}

				keyframeIterator = this.keyframes.iterator();

				while(keyframeIterator.hasNext()) {
					Keyframe currentKeyframeIterator1 = (Keyframe)keyframeIterator.next();
					bone.addKeyframe(currentKeyframeIterator1.frame);
				}
			}

			bone.parent = this;
			// Brings the child to this bone's current frame and links its current keyframe to this
			// bone's keyframe.
			if(this.currentKeyframe != null) {
				bone.selectKeyframe(this.currentKeyframe.frame);
				bone.currentKeyframe.setParent(this.currentKeyframe);
			}

		}
	}

	public final void setScale(float x, float y) {
		this.currentKeyframe.setScale(x, y);
		this.refreshScale();
	}

	private void refreshScale() {
		for(Iterator it = this.children.iterator(); it.hasNext(); ((Bone)it.next()).refreshScale());

	}

	public final void setPosition(float x, float y) {
		this.currentKeyframe.setPosition(x, y);
		this.refreshTransform();
	}

	private void refreshTransform() {
		for(Iterator it = this.children.iterator(); it.hasNext(); ((Bone)it.next()).refreshTransform());

	}

	public final void setRotation(float rotation) {
		this.currentKeyframe.setRotation(rotation);
		this.refreshTransform();
	}

	public final float getX() {
		return this.currentKeyframe.getWorldX();
	}

	public final float getY() {
		return this.currentKeyframe.getWorldY();
	}

	public final Keyframe getCurrentKeyframe() {
		return this.currentKeyframe;
	}

	/**
	 * Looks up an exact frame. On a hit the keyframe becomes current, is parented to the parent's
	 * current keyframe and is applied to every timeline, and the same frame is selected in every
	 * child. On a miss nothing changes and the known frames are printed to standard error.
	 */
	public final void selectKeyframe(int frame) {
		boolean found = false;
		Iterator it = this.keyframes.iterator();

		while(it.hasNext()) {
			Keyframe keyframe = (Keyframe)it.next();
			if(keyframe.frame == frame) {
				found = true;
				this.currentKeyframe = keyframe;
				if(this.parent != null) {
					this.currentKeyframe.setParent(this.parent.currentKeyframe);
				}
				break;
			}
		}

		if(found) {
			it = this.timelines.iterator();

			while(it.hasNext()) {
				Timeline child = (Timeline)it.next();
				child.applyKeyframe(this.currentKeyframe);
			}

			Bone child1;
			for(it = this.children.iterator(); it.hasNext(); child1.selectKeyframe(frame)) {
				child1 = (Bone)it.next();
			}
		} else {
			System.err.println(frame + " not found. have:");

			Keyframe keyframe1;
			for(Iterator i = this.keyframes.iterator(); i.hasNext(); System.err.print(keyframe1.frame + ",")) {
				keyframe1 = (Keyframe)i.next();
			}

			System.err.print("\n");
		}

	}

	/**
	 * Unlike selectKeyframe, takes the keyframe as given, without a lookup or re-parenting;
	 * children still select by its frame.
	 */
	public final void setCurrentKeyframe(Keyframe keyframe) {
		this.currentKeyframe = keyframe;
		Iterator i;
		for(i = this.timelines.iterator(); i.hasNext(); ((Timeline)i.next()).applyKeyframe(this.currentKeyframe));
		for(i = this.children.iterator(); i.hasNext(); ((Bone)i.next()).selectKeyframe(this.currentKeyframe.frame));

	}

	public final void addTimeline(Timeline timeline) {
		this.timelines.add(timeline);
		timeline.setBoneIndex(this.id);
		Iterator it = this.keyframes.iterator();

		while(it.hasNext()) {
			Keyframe keyframe = (Keyframe)it.next();
		}

	}

	public final void removeTimeline(Timeline timeline) {
		this.timelines.removeValue(timeline, true);
	}

	public final Array<Timeline> getTimelines() {
		return this.timelines;
	}

	public final boolean hasKeyframe(int time) {
		Iterator it = this.keyframes.iterator();

		Keyframe keyframe;

		do {
			if(!it.hasNext()) {
				return false;
			}

			keyframe = (Keyframe)it.next();
		} while(keyframe.frame != time);

		return true;
	}

	/**
	 * First and last frames of the sorted list; both need at least one keyframe.
	 */
	public final int getStartTime() {
		return this.keyframes.first().frame;
	}

	public final int getEndTime() {
		return this.keyframes.get(this.keyframes.size - 1).frame;
	}

	/**
	 * Recursive total of what this bone's timelines and all descendants report for frame, used to
	 * size vertex arrays.
	 */
	final int countVertices(int frame) {
		int count = 0;

		Iterator it;
		Timeline timeline;
		for(it = this.timelines.iterator(); it.hasNext(); count += timeline.countVertices(frame)) {
			timeline = (Timeline)it.next();
		}

		for(it = this.children.iterator(); it.hasNext(); count += ((Bone)it.next()).countVertices(frame));

		return count;
	}

	/**
	 * Interpolates this bone's pose at frame from the keyframes around it and parents it to the
	 * keyframe built for the parent bone. Each timeline's parts are written from index on, and
	 * children get this keyframe as their parent. Returns the next free index; vertices must have
	 * room for countVertices(frame) entries after from.
	 */
	private int fillVerticesRange(Part[] vertices, int from, int frame, Keyframe parent) {
		int index = from;
		Keyframe previous = this.findPreviousKeyframe(frame);
		Keyframe next = this.findNextKeyframe(frame);
		Keyframe keyframe = null;
		// A frame past the last keyframe gets the last keyframe as both neighbours, and a frame
		// before the first gets the first as both.
		if(previous != null && next != null) {
			keyframe = Keyframe.interpolate(frame, previous, next, this.interpolation);
			keyframe.setParent(parent);
			Keyframe.updateWorldTransform(keyframe);
			Iterator timelineIterator = this.timelines.iterator();

			while(timelineIterator.hasNext()) {
				Timeline timeline = (Timeline)timelineIterator.next();
				Part[] parts = timeline.getVertices(keyframe);
				if(parts != null) {
					int count = parts.length;

					for(int i = 0; i < count; ++i) {
						Part vertex = parts[i];
						vertices[index++] = vertex;
					}
				}
			}
		}

		Bone child;
		for(Iterator childIterator = this.children.iterator(); childIterator.hasNext(); index = child.fillVerticesRange(vertices, index, frame, keyframe)) {
			child = (Bone)childIterator.next();
		}

		return index;
	}

	/**
	 * Writes parts from the current keyframes without interpolation, depth-first from this bone.
	 * Writing stops once index reaches the array length, so an array that is too short gives a
	 * truncated result rather than an exception. Returns the next free index.
	 */
	public final int writeVertices(Part[] vertices, int from) {
		int index = from;

		Iterator it = this.timelines.iterator();
		while(it.hasNext()) {
			Timeline timeline = (Timeline)it.next();
			Part[] parts = timeline.getVertices(this.currentKeyframe);
			if(parts != null) {
				int count = parts.length;
				int i = 0;

				while(i < count) {
					Part v = parts[i];
					if(vertices.length <= index) {
						return index;
					}

					vertices[index++] = v;
					++i;
				}
			}
		}

		Bone child;
		for(it = this.children.iterator(); it.hasNext(); index = child.writeVertices(vertices, index)) {
			child = (Bone)it.next();
		}

		return index;
	}

	/**
	 * Works like fillVerticesRange, but the interpolated keyframe is stored as current and applied
	 * to the timelines instead of collecting parts. It is not added to keyframes, so hasKeyframe
	 * and selectKeyframe cannot find it.
	 */
	private void applyInterpolatedKeyframe(int frame, Keyframe parent) {
		Keyframe previous = this.findPreviousKeyframe(frame);
		Keyframe next = this.findNextKeyframe(frame);
		Keyframe keyframe = null;
		if(previous != null && next != null) {
			keyframe = Keyframe.interpolate(frame, previous, next, this.interpolation);
			keyframe.setParent(parent);
			Keyframe.updateWorldTransform(keyframe);
			this.currentKeyframe = keyframe;
			Iterator timelineIterator = this.timelines.iterator();

			while(timelineIterator.hasNext()) {
				Timeline timeline = (Timeline)timelineIterator.next();
				timeline.applyKeyframe(this.currentKeyframe);
			}
		}

		Bone child;
		for(Iterator childIterator = this.children.iterator(); childIterator.hasNext(); child.applyInterpolatedKeyframe(frame, keyframe)) {
			child = (Bone)childIterator.next();
		}

	}

	public final void seekTo(int frame) {
		// The root passes null, so the root's interpolated keyframe has no parent.
		this.applyInterpolatedKeyframe(frame, (Keyframe)null);
	}

	public final PartGroup buildVertexBatch(int frame) {
		Part[] vertices = new Part[this.countVertices(frame)];
		this.fillVerticesRange(vertices, 0, frame, (Keyframe)null);
		return new PartGroup(vertices);
	}

	/**
	 * Returns the last keyframe at or before frame, or the first keyframe when frame comes before
	 * all of them; keyframes 1, 5, 10 with frame 7 give 5.
	 */
	private Keyframe findPreviousKeyframe(int frame) {
		Keyframe prev;
		prev = this.keyframes.first();

		Keyframe keyframe;
		for(Iterator next = this.keyframes.iterator(); next.hasNext(); prev = keyframe) {
			keyframe = (Keyframe)next.next();
			if(frame < keyframe.frame) {
				// Setting keyframe back to prev makes the loop step leave prev unchanged once the
				// keyframes pass frame.
				keyframe = prev;
			}
		}

		return prev;
	}

	/**
	 * Returns the first keyframe after frame, else the last one; with keyframes 1, 5, 10, frame 5
	 * gives 10 and frame 12 also gives 10.
	 */
	private Keyframe findNextKeyframe(int frame) {
		Iterator it = this.keyframes.iterator();
		Keyframe keyframe;
		while(it.hasNext()) {
			keyframe = (Keyframe)it.next();
			if(keyframe.frame > frame) {
				return keyframe;
			}
		}

		keyframe = this.keyframes.get(this.keyframes.size - 1);
		return keyframe;
	}

	public final void applyCurrentKeyframe() {
		// This bone is updated before the recursion, so each child is recomputed after its parent.
		Keyframe.updateWorldTransform(this.currentKeyframe);
		this.refreshTransform();

		Bone child;
		for(Iterator it = this.children.iterator(); it.hasNext(); child.applyCurrentKeyframe()) {
			child = (Bone)it.next();
		}

	}

	/**
	 * The default keyframe is cleared from the list, but currentKeyframe still points to it until
	 * selectKeyframe runs. Each keyframe copy is parented to the new parent's current keyframe at
	 * that moment. Timeline copies attach to the first copied keyframe and keep their names, with
	 * the copy's id as bone index.
	 */
	private Bone copyBone(Bone parent, int time, boolean recursive) {
		Bone bone = new Bone();
		bone.parent = parent;
		bone.keyframes.clear();
		bone.interpolation = this.interpolation;
		bone.boneId = this.boneId;
		bone.id = this.id;

		Iterator it;
		Keyframe copy;
		for(it = this.keyframes.iterator(); it.hasNext(); bone.keyframes.add(copy)) {
			Keyframe keyframe = (Keyframe)it.next();
			copy = keyframe.copy();
			if(parent != null) {
				copy.parent = parent.currentKeyframe;
			} else {
				copy.parent = null;
			}
		}

		bone.timelines.clear();
		if(recursive) {
			Timeline timelineCopy;
			for(it = this.timelines.iterator(); it.hasNext(); bone.timelines.add(timelineCopy)) {
				Timeline timeline = (Timeline)it.next();
				timelineCopy = timeline.copyFor(bone.keyframes.get(0));
				timelineCopy.setBoneIndex(bone.id);
				timelineCopy.setName(timeline.getName());
			}

			Bone childCopy;
			for(it = this.children.iterator(); it.hasNext(); bone.children.add(childCopy)) {
				Bone child = (Bone)it.next();
				childCopy = child.copyBone(bone, time, recursive);
			}
		}

		return bone;
	}

	public final Bone copyAtKeyframe(int frame, boolean recursive) {
		// Always copies timelines and children.
		Bone copy = this.copyBone((Bone)null, frame, true);
		// Selecting the source's current frame makes the copy's current keyframes real list
		// entries and re-parents them down the tree.
		copy.selectKeyframe(this.currentKeyframe.frame);
		return copy;
	}

	/**
	 * Recursive: removes the timelines of this bone and of every descendant.
	 */
	public final void clearTimelines() {
		this.timelines.clear();
		Iterator it = this.children.iterator();

		while(it.hasNext()) {
			Bone child = (Bone)it.next();
			child.clearTimelines();
		}

	}

	public final void loadKeyframes(XmlNode xml, int[] frameMap) {
		// A node without children is skipped. The inter name must match an InterpolateMode
		// constant, or valueOf throws.
		if(xml.hasChildren()) {
			this.interpolation = BoneAnimation.InterpolateMode.valueOf(xml.getAttribute("inter",
																			BoneAnimation.InterpolateMode.Linear.toString()));
			this.boneId = xml.getAttribute("bid");
			this.id = xml.getInt("id");

			XmlNode pos = xml.getChildNamed("pos");
			if(pos != null && pos.hasChildren()) {
				// Keyframes under the first child of pos replace the current ones, and the first
				// of them becomes current.
				this.keyframes.clear();
				Iterator keyframeNodes = pos.getFirstChild().iterator();

				while(keyframeNodes.hasNext()) {
					XmlNode keyframeXml = (XmlNode)keyframeNodes.next();
					this.keyframes.add(new Keyframe(keyframeXml));
				}

				this.currentKeyframe = this.keyframes.first();
			}

			// Each requested frame without a keyframe gets a copy of the closest earlier keyframe.
			boolean added = false;
			int count = frameMap.length;

			for(int i = 0; i < count; ++i) {
				int frame = frameMap[i];
				Keyframe existing = null;

				Keyframe keyframe;
				for(Iterator it = this.keyframes.iterator(); it.hasNext(); ) {
					keyframe = (Keyframe)it.next();
					if(keyframe.frame == frame) {
						existing = keyframe;
						break;
					}
				}

				if(existing == null) {
					Keyframe previous = null;

					Iterator it = this.keyframes.iterator();

					// Keeps the largest frame below the target, whatever the list order. Keyframes
					// 1 and 10 with frameMap 5, 12 give a copy of 1 at 5 and a copy of 10 at 12; a
					// target below every keyframe gets nothing. Copies join the list at once, so
					// later targets can copy them.
					while(it.hasNext()) {
						keyframe = (Keyframe)it.next();
						if(keyframe.frame < frame) {
							if(previous != null && previous.frame > keyframe.frame) {
								continue;
							}

							previous = keyframe;
						}
					}

					if(previous != null) {
						Keyframe copy = previous.copy();
						copy.frame = frame;
						this.keyframes.add(copy);
						added = true;
					}
				}
			}
			// One sort after all copies restores ascending order.
			if(added) {
				this.keyframes.sort();
			}

			XmlNode childrenXml = xml.getChildNamed("c");
			if(childrenXml != null && childrenXml.hasChildren()) {
				Iterator childNodes = childrenXml.getFirstChild().iterator();

				while(childNodes.hasNext()) {
					XmlNode childXml = (XmlNode)childNodes.next();
					if(childXml.getName().equals("b")) {
						int id = childXml.getInt("id");
						// Child nodes are matched by numeric id anywhere below this bone, not only
						// among direct children; unknown ids are skipped.
						Bone bone = this.findBoneById(id);
						if(bone != null) {
							bone.loadKeyframes(childXml, frameMap);
						}
					}
				}

			}
		}
	}

	/**
	 * Depth-first, this bone before its children; the first match wins.
	 */
	private Bone findBoneById(int id) {
		if(this.id == id) {
			return this;
		} else {
			Iterator it = this.children.iterator();

			while(it.hasNext()) {
				Bone child = (Bone)it.next();
				Bone bone = child.findBoneById(id);
				if(bone != null) {
					return bone;
				}
			}

			return null;
		}
	}

	/**
	 * String-id counterpart of findBoneById with the same search order.
	 */
	public final Bone findBone(String id) {
		if(id.equals(this.boneId)) {
			return this;
		} else {
			Iterator it = this.children.iterator();

			while(it.hasNext()) {
				Bone child = (Bone)it.next();
				Bone bone = child.findBone(id);
				if(bone != null) {
					return bone;
				}
			}

			return null;
		}
	}

	/**
	 * Adds one element per timeline, named by its class, holding the bone's id, the timeline name
	 * and its world position. Descendants' timelines go into the same node, so the list is flat.
	 */
	private static void writeTimelines(Bone bone, XmlNode xml) {
		if(bone.timelines.size > 0) {
			Iterator it = bone.timelines.iterator();

			while(it.hasNext()) {
				Timeline timeline = (Timeline)it.next();
				XmlNode timelineXml = xml.createChild(timeline.getClass().getSimpleName());

				timelineXml.setAttribute("bi", bone.boneId);
				timelineXml.setAttribute("boi", timeline.getName());
				timelineXml.setAttribute("x", FORMAT.format(timeline.getTransform().getWorldX()));
				timelineXml.setAttribute("y", FORMAT.format(timeline.getTransform().getWorldY()));
			}
		}

		Iterator childIterator = bone.children.iterator();

		while(childIterator.hasNext()) {
			Bone child = (Bone)childIterator.next();
			writeTimelines(child, xml);
		}

	}

	/**
	 * Writes id, boneId and the current keyframe's world position, with one nested b element per
	 * child; every bone needs a current keyframe.
	 */
	private static void writeBones(Bone bone, XmlNode xml) {
		xml.setAttribute("bi", bone.id);
		xml.setAttribute("bid", bone.boneId);
		XmlNode pos = xml.createChild("pos");
		pos.setAttribute("x", FORMAT.format(bone.currentKeyframe.getWorldX()));
		pos.setAttribute("y", FORMAT.format(bone.currentKeyframe.getWorldY()));
		Iterator it = bone.children.iterator();

		while(it.hasNext()) {
			Bone child = (Bone)it.next();
			writeBones(child, xml.createChild("b"));
		}

	}

	@Override
	public final String toString() {
		// The result holds the bone tree at the root and an assets node listing every timeline.
		XmlNode xml = FastXMLReader.parseText("<bone/>");
		writeBones(this, xml);
		XmlNode assets = xml.createChild("assets");
		writeTimelines(this, assets);
		return xml.toString();
	}

	/**
	 * Depth-first by timeline name: this bone's timelines first, then each child's subtree in
	 * order.
	 */
	private static Timeline findTimeline(Bone bone, String boneId) {
		Iterator it = bone.timelines.iterator();

		Timeline timeline;
		while(it.hasNext()) {
			timeline = (Timeline)it.next();
			if(boneId.equals(timeline.getName())) {
				return timeline;
			}
		}

		it = bone.children.iterator();

		do {
			if(!it.hasNext()) {
				return null;
			}

			Bone child = (Bone)it.next();
			timeline = findTimeline(child, boneId);
		} while(timeline == null);

		return timeline;
	}

	public final Timeline getTimeline(String boneId) {
		return findTimeline(this, boneId);
	}

	/**
	 * Matches the exact class only, so subclasses of type are not collected.
	 */
	private static void collectTimelines(Bone bone, Class<?> type, Array<Timeline> timelines) {
		Iterator it = bone.timelines.iterator();

		while(it.hasNext()) {
			Timeline child = (Timeline)it.next();
			if(child.getClass().equals(type)) {
				timelines.add(child);
			}
		}

		it = bone.children.iterator();

		while(it.hasNext()) {
			Bone child1 = (Bone)it.next();
			collectTimelines(child1, type, timelines);
		}

	}

	/**
	 * Each ActorAnimation has its pose applied before its actor is collected.
	 */
	public final Array<Widget> getModels() {
		Array models = new Array();
		Array result = new Array();
		collectTimelines(this, ActorAnimation.class, result);
		Iterator it = result.iterator();

		while(it.hasNext()) {
			Timeline timeline = (Timeline)it.next();
			ActorAnimation animation = (ActorAnimation)timeline;
			animation.applyPose();
			models.add(animation.getActor());
		}

		return models;
	}

	/**
	 * Searches the whole subtree and removes the first child identical to bone, unlinking its
	 * keyframes from their parents; returns whether one was found.
	 */
	private static boolean detachChild(Bone parent, Bone bone) {
		Iterator bones = parent.children.iterator();

		while(bones.hasNext()) {
			Bone child = (Bone)bones.next();
			if(child == bone) {
				child.parent = null;
				Iterator it = child.keyframes.iterator();

				while(it.hasNext()) {
					Keyframe keyframe = (Keyframe)it.next();
					keyframe.setParent((Keyframe)null);
				}

				bones.remove();
				return true;
			}

			if(detachChild(child, bone)) {
				return true;
			}
		}

		return false;
	}

	public final boolean removeChild(Bone b) {
		return detachChild(this, b);
	}

	public final Widget getModel(String boneId) {
		Timeline timeline = findTimeline(this, boneId);
		if(timeline instanceof ActorAnimation) {
			ActorAnimation animation = (ActorAnimation)timeline;
			animation.applyPose();
			return animation.getActor();
		} else {
			return null;
		}
	}

	public final Color getColor() {
		return decodeColor(this.currentKeyframe.getWorldColorValue());
	}

	/**
	 * Unpacks a packed float color with red in the lowest byte and alpha in the highest; int bits
	 * 0xFF0000FF give red 1, green 0, blue 0 and alpha 1.
	 */
	public static Color decodeColor(float colorfloat) {
		int intBits = NumberUtils.floatToIntColor(colorfloat);
		return new Color((float)(intBits & 255) / 255.0F, (float)(intBits >>> 8 & 255) / 255.0F,
							(float)(intBits >>> 16 & 255) / 255.0F, (float)(intBits >>> 24 & 255) / 255.0F);
	}

	/**
	 * Same unpacking as decodeColor, but writes into the given color instead of allocating one.
	 */
	public static void decodeColorInto(float colorfloat, Color color) {
		int intBits = NumberUtils.floatToIntColor(colorfloat);
		color.r = (float)(intBits & 255) / 255.0F;
		color.g = (float)(intBits >>> 8 & 255) / 255.0F;
		color.b = (float)(intBits >>> 16 & 255) / 255.0F;
		color.a = (float)(intBits >>> 24 & 255) / 255.0F;
	}

	public static Color adjustColor(Color color, float hueTranslation, float saturationTranslation,
									float valueTranslation) {
		// Works on a copy, so the argument is unchanged. Alpha is kept, and clamp brings each
		// channel back into 0 to 1.
		Color out = new Color(color);
		HsvColor hsv = new HsvColor();
		RgbColor rgb = new RgbColor();
		ColorConverter.rgbToHsv(out.r, out.g, out.b, hsv);
		// The translation arguments are added to hue, saturation and value.
		hsv.hue += hueTranslation;
		hsv.saturation += saturationTranslation;
		hsv.value += valueTranslation;
		ColorConverter.hsvToRgb(hsv, rgb);
		out.r = rgb.red;
		out.g = rgb.green;
		out.b = rgb.blue;
		out.clamp();
		return out;
	}

	/**
	 * Each node under the first child of c becomes a new bone. It is added to the parent before
	 * its id is set; only the id is read here, and loadKeyframes fills in the rest.
	 */
	private static void loadBoneChildren(XmlNode xml, Bone parent) {
		if(xml.hasChildren()) {
			XmlNode children = xml.getChildNamed("c");
			if(children != null) {
				Iterator it = children.getFirstChild().iterator();

				while(it.hasNext()) {
					XmlNode child = (XmlNode)it.next();
					Bone bone = new Bone();
					parent.addChild(bone);
					bone.id = child.getInt("id");
					if(child.hasChildren()) {
						loadBoneChildren(child, bone);
					}
				}
			}

		}
	}

	public final void loadChildren(XmlNode xml) {
		loadBoneChildren(xml, this);
	}

	/**
	 * Each child node with a bi attribute attaches a timeline to the bone with that numeric id.
	 * The type comes from the first attribute present, in the order a, an, fx, ge, and nodes with
	 * none of them are skipped. addTimeline sets the bone index before load, which may then
	 * overwrite it.
	 */
	public final void loadTimelines(XmlNode xml) {
		if(xml.hasChildren()) {
			Iterator it = xml.getFirstChild().iterator();

			while(it.hasNext()) {
				XmlNode child = (XmlNode)it.next();
				int boneIndex = child.getInt("bi", -1);
				if(boneIndex != -1) {
					Bone bone = this.findBoneById(boneIndex);
					if(bone == null) {
						System.out.println("did not find bone:" + boneIndex);
					} else {
						Timeline timeline = null;
						int atlasIndex = child.getInt("a", -1);
						String animationSource = child.getAttribute("an");
						String effectSource = child.getAttribute("fx");
						String modelSource = child.getAttribute("ge");
						if(atlasIndex != -1) {
							TextureAsset armature = Game.audio.getSprite(atlasIndex);
							// lv picks PanelAnimation; without it the atlas becomes a
							// RegionAnimation.
							if(child.getInt("lv", -1) != -1) {
								timeline = new PanelAnimation(armature, bone.currentKeyframe);
							} else {
								timeline = new RegionAnimation(armature, bone.currentKeyframe);
							}
						} else if(animationSource != null) {
							BoneAnimation animation = Game.audio.getBoneAnimation(animationSource, false);
							// bu equal to 1 builds a frame-based ActorAnimation; otherwise the
							// animation's bone data is nested in an AnimationTimeline.
							if(child.getInt("bu", 0) == 1) {
								timeline = new ActorAnimation(bone.currentKeyframe, animation.buildAnimation());
							} else {

								timeline = new AnimationTimeline(bone.currentKeyframe, 0, animation.getData());
							}
						} else if(effectSource != null) {
							Effect world1 = Game.audio.getFx(effectSource);
							timeline = new AtlasAnimation(bone.currentKeyframe, 0, world1);
						} else if(modelSource != null) {
							GenData world2 = Game.audio.getGen(modelSource);
							timeline = new ModelAnimation(bone.currentKeyframe, 0, world2);
						}

						if(timeline != null) {
							bone.addTimeline(timeline);
							timeline.load(child);
						}
					}
				}
			}
		}

	}

	/**
	 * Leaves no current keyframe until the next addKeyframe makes its new keyframe current.
	 */
	public final void clearKeyframes() {
		this.keyframes.clear();
		this.currentKeyframe = null;
	}

}
