/*
 * Plays a baked bone animation at a fixed position. The public constructor fetches the
 * BoneAnimation by name from Game.audio and poses its Bone at the last keyframe. It then bakes the
 * frames and indexes the Bone's model widgets by name. update advances a PlaybackState. The first
 * time the state reaches the last frame while a stage is set, update marks the player finished,
 * adds the widgets to the stage when looping, and notifies listeners. removeFromStage takes the
 * widgets off and clears the flag, so a later finish fires again.
 */
package fi.braretec.framework.animation;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Array;

import fi.braretec.framework.Game;
import fi.braretec.framework.screen.ActorGroup;
import fi.braretec.framework.screen.Widget;

import java.util.HashMap;
import java.util.Map;

public final class BoneAnimationPlayer
{
	private FrameAnimation animation;
	private AnimationState state;
	private Array<AnimationListener> listeners;
	private float x;
	private float y;
	private boolean finished;
	private Map<String, Widget> objects;
	private ActorGroup stage;
	private boolean looping;

	// Switches looping on or off as given.
	public final void setLooping(boolean loop)
	{
		this.looping = loop;
	}
	public BoneAnimationPlayer(String data, float x, float y)
	{
		// The listener array is created only after the private constructor returns, and looping
		// defaults to true.
		this(Game.audio.getBoneAnimation(data, true), x, y);

		this.listeners = new Array<AnimationListener>();
		this.looping = true;
	}

	public final void addListener(AnimationListener listener)
	{
		// Listeners already present, compared by identity, are ignored. A listener added after the
		// finish is called at once, because the notification in update has already happened.
		if (!this.listeners.contains(listener, true))
		{
			this.listeners.add(listener);
			if (this.finished)
			{
				listener.onFinished();
			}
		}
	}

	private BoneAnimationPlayer(BoneAnimation aData, float x, float y)
	{
		Bone bData = aData.getData();
		// The Bone is posed at its final keyframe, placed at (x, y), before its frames are baked.
		bData.selectKeyframe(bData.getEndTime());
		bData.setCurrentKeyframe(bData.getCurrentKeyframe());
		bData.setPosition(x, y);
		bData.applyCurrentKeyframe();


		this.animation = aData.buildAnimation();
		// FrameAnimation passes this flag to each drawn frame as its tint setting.
		this.animation.setFlipped(true);
		this.state = new PlaybackState(this.animation);
		this.x = x;
		this.y = y;

		Bone data = aData.getData();
		this.objects = new HashMap<String, Widget>();
		for (Widget w : data.getModels())
		{
			this.objects.put(w.name, w);
		}
	}

	public final void setStage(ActorGroup stage)
	{
		this.stage = stage;
	}

	public final void removeFromStage(ActorGroup stage)
	{
		for (Widget w : this.objects.values())
		{
			stage.removeActor(w);
		}
		// Clearing the flag lets the next finish re-add the widgets and notify the listeners
		// again.
		this.finished = false;
	}

	public final Widget getObject(String name)
	{
		return this.objects.get(name);
	}

	public final void draw(SpriteBatch batch)
	{
		this.animation.draw(this.state.getTime(), this.x, this.y, batch);
	}

	public final void update(float delta)
	{
		this.state.update(delta);

		// With no stage set, nothing is marked finished, so listeners hear nothing until setStage
		// has been called.
		if (this.stage != null)
		{
			// The finished flag keeps this block to a single run while the state stays on its last
			// frame.
			if (this.state.isFinished() && !this.finished)
			{
				this.finished = true;
				if (this.looping)
				{
					for (Widget w : this.objects.values())
					{
						if (!w.isLoaded())
						{
							w.loadAnimation();
						}
						this.stage.addActor(w);
					}
				}

				for (AnimationListener listener : this.listeners)
				{
					listener.onFinished();
				}
			}
		}
	}

	public final boolean isFinished()
	{
		return this.finished;
	}

	public final void reset()
	{
		// Only the playback clock restarts. The finished flag stays set until removeFromStage.
		this.state.reset();
	}
}
