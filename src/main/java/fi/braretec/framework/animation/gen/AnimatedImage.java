/*
 * Draws a frame animation with a fixed tint and a transform that callers can shift away from its
 * starting values. The constructor copies the Transform into both the current fields and the start
 * fields. transform() rebuilds position, scale and angle from the start values, so repeated calls
 * do not add up. draw() tints a SpriteBatch and restores white afterwards. renderTo() hands the
 * same values to a Renderer and adds a scaled camera offset when moving is set.
 */
package fi.braretec.framework.animation.gen;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import fi.braretec.framework.animation.FrameAnimation;
import fi.braretec.framework.animation.PartGroup;
import fi.braretec.framework.graphics.Renderer;

public class AnimatedImage implements Transformable, Renderable
{
	protected final FrameAnimation animation;
	/**
	 * Holds the packed float color from the TintSource. It is used as the batch color or passed to
	 * drawFrameAlpha, so it is not a plain opacity.
	 */
	protected float alpha;
	protected float posX;
	protected float posY;
	protected float angle;
	protected float scaleX;
	protected float scaleY;
	/**
	 * Animation time passed to both draw paths; subclasses such as TimedAnimatedImage advance it.
	 */
	protected float time;

	public AnimatedImage(FrameAnimation animation, Transform transform, TintSource tint)
	{
		this.animation = animation;
		// Clears the animation's flip flag so it draws unflipped.
		animation.setFlipped(false);
		this.posX = transform.getX();
		this.posY = transform.getY();
		this.scaleX = transform.getScaleX();
		this.scaleY = transform.getScaleY();
		this.angle = transform.getRotation();
		this.alpha = tint.getPackedColor();
		this.startPosX = posX;
		this.startPosY = posY;
		this.startScaleX = scaleX;
		this.startScaleY = scaleY;
		this.startAngle = angle;
	}

	protected boolean moving;
	/**
	 * With moving set, renderTo adds the camera offset times this factor; e.g. camera x 100 and
	 * moveScale 0.5 draw at posX + 50.
	 */
	protected float moveScale;

	public final void setMoving(boolean value, float scale)
	{
		this.moving = value;
		this.moveScale = scale;
	}

	@Override
	public final void finish()
	{
	}

	@Override
	public void draw(SpriteBatch batch)
	{
		boolean animFlipped = this.moving;
		batch.setPackedColor(alpha);
		animation.draw(time, posX, posY, scaleX, scaleY, angle, batch);
		// Restores white so later batch draws are not tinted.
		batch.setPackedColor(PartGroup.WHITE_BITS);
	}

	@Override
	public void renderTo(Renderer renderer)
	{
		if (moving)
		{
			renderer.drawFrameAlpha(
					animation, time, alpha, posX + renderer.getCameraX()
							* moveScale, posY + renderer.getCameraY()
							* moveScale, scaleX, scaleY, angle);
		}
		else
		{
			renderer.drawFrameAlpha(animation, time, alpha, posX,
					posY, scaleX, scaleY, angle);
		}
	}

	/**
	 * Captured once in the constructor and used as the base for every transform() call.
	 */
	float startAngle;
	float startScaleX;
	float startScaleY;
	float startPosY;
	float startPosX;

	@Override
	public final void transform(float x, float y, float scaleX,
			float scaleY, float angle)
	{
		// Offsets add to position and angle while scales multiply; e.g. start scale 2 with scaleX
		// 1.5 gives 3.
		posX = startPosX + x;
		posY = startPosY + y;
		this.scaleX = startScaleX * scaleX;
		this.scaleY = startScaleY * scaleY;
		this.angle = startAngle + angle;
	}

}
