/*
 * Contract for attachments a bone drives: they receive its keyframes, count and produce parts per
 * frame, load from XML and copy themselves.
 */
package fi.braretec.framework.animation;

import fi.braretec.utils.XmlNode;

public interface Timeline {
	void applyKeyframe(Keyframe keyframe);

	void clear();

	int countVertices(int frame);

	Timeline copyFor(Keyframe source);

	BoneTransform getTransform();

	Part[] getVertices(Keyframe keyframe);

	void load(XmlNode xml);

	void setBoneIndex(int index);

	void setName(String name);

	String getName();
}
