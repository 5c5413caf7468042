/*
 * Places a timeline relative to a bone keyframe. It stores a local offset, scale and rotation and
 * combines them with the keyframe's world transform on each query. setKeyframe swaps the keyframe,
 * so one transform can serve several poses.
 */
package fi.braretec.framework.animation;

import fi.braretec.framework.geometry.GeometryUtils;
import fi.braretec.utils.XmlNode;

public final class BoneTransform {
	private float posX;
	private float posY;
	float scaleX;
	float scaleY;
	private float rotation;
	Keyframe keyframe;

	public BoneTransform(Keyframe keyframe) {
		this.keyframe = keyframe;
	}

	public final void setKeyframe(Keyframe value) {
		this.keyframe = value;
	}

	/**
	 * The offset is divided by its own scale magnitude, rotated by the keyframe's world rotation
	 * and multiplied by the combined scale, using a shared scratch vector. With posX 10, scaleX 2,
	 * no rotation and a keyframe at world x 100 with world scale 1, the result is 100 + 5 × 2 =
	 * 110.
	 */
	public final float getWorldX() {
		GeometryUtils.tmp.x = this.posX / Math.abs(this.scaleX);
		GeometryUtils.tmp.y = this.posY / Math.abs(this.scaleY);
		GeometryUtils.tmp.rotateDeg(this.keyframe.getWorldRotation());
		return this.keyframe.getWorldX() + GeometryUtils.tmp.x * this.getScaledX();
	}

	public final float getWorldY() {
		GeometryUtils.tmp.x = this.posX / Math.abs(this.scaleX);
		GeometryUtils.tmp.y = this.posY / Math.abs(this.scaleY);
		GeometryUtils.tmp.rotateDeg(this.keyframe.getWorldRotation());
		return GeometryUtils.tmp.y * this.getScaledY() + this.keyframe.getWorldY();
	}

	public final float getScaledX() {
		return this.scaleX * this.keyframe.getWorldScaleX();
	}

	public final float getScaledY() {
		return this.scaleY * this.keyframe.getWorldScaleY();
	}

	/**
	 * A negative world scaleX mirrors the inherited rotation before the local rotation is added.
	 */
	public final float getAngle() {
		float angle = this.keyframe.getWorldRotation();
		return (this.keyframe.getWorldScaleX() < 0.0F?-angle:angle) + this.rotation;
	}

	public final float getDuration() {
		return this.keyframe.getWorldColorValue();
	}

	public final Keyframe getKeyframe() {
		return this.keyframe;
	}

	public final void copyFrom(BoneTransform other) {
		this.posX = other.posX;
		this.posY = other.posY;
		this.scaleX = other.scaleX;
		this.scaleY = other.scaleY;
		this.rotation = other.rotation;
		this.keyframe = other.keyframe;
	}

	/**
	 * Reads x, y, sx, sy and r; the keyframe is left unchanged.
	 */
	public final void load(XmlNode xml) {
		this.posX = xml.getFloat("x");
		this.posY = xml.getFloat("y");
		this.scaleX = xml.getFloat("sx");
		this.scaleY = xml.getFloat("sy");
		this.rotation = xml.getFloat("r");
	}
}
