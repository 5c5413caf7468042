/*
 * A sequence of PartGroup frames, each lasting frameDuration, drawn by picking the frame that
 * matches a time value. By default, frame selection wraps around. With looping off, it holds the
 * last frame once the time reaches the total duration. The flipped flag is applied as the tint
 * setting of every frame fetched. Two factories wrap a single texture as a one-frame animation.
 * load also registers that texture and a pinned sprite with Game.audio, after removing any earlier
 * animation with the same file name.
 */
package fi.braretec.framework.animation;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import fi.braretec.framework.Game;
import fi.braretec.framework.library.ManagedTexture;
import fi.braretec.framework.library.TextureAsset;
import fi.braretec.framework.library.Unloadable;

import java.io.File;
import java.io.FileNotFoundException;

public class FrameAnimation implements Unloadable
{
	public PartGroup[] frames;
	public float frameDuration;
	public final String name;
	/**
	 * Passed to setTinted on each frame fetched by getFrame or draw.
	 */
	private boolean flipped;
	/**
	 * Defaults to true, so times past the duration wrap back to the first frame.
	 */
	private boolean looping = true;
	public static FrameAnimation fromTexture(Texture texture)
	{
		// Builds one frame holding one Part over the given texture. With a single frame, every
		// time value selects it.
		ManagedTexture managedTex = new ManagedTexture(texture);
		TextureAsset tex = new TextureAsset("texture", managedTex, managedTex.name, (int)managedTex.getOffsetX(), (int)managedTex.getOffsetY(), managedTex.getWidth(), managedTex.getHeight());
		tex.requestLoad();
		PartGroup[] frames = new PartGroup[]{new PartGroup(new Part[]{new Part(0,0,0,1,1,0,tex)})};
		FrameAnimation rt = new FrameAnimation(frames, "textureAnim", 0.1f);
		return rt;
	}

	public FrameAnimation(PartGroup[] frames, String name, float frameDuration)
	{
		this.frames = frames;
		this.frameDuration = frameDuration;
		this.name = name;
	}

	public final void draw(float stateTime, float x, float y, float xScale, float yScale, float rotation, SpriteBatch b)
	{
		PartGroup pg = this.getFrame(stateTime);
		pg.setTinted(this.flipped);
		PartGroup.draw(pg, x, y, xScale, yScale, rotation, b);
	}

	/**
	 * Uniform-scale overload that passes the same factor for both axes.
	 */
	public final void draw(float stateTime, float x, float y, float scale, float rotation, SpriteBatch b)
	{
		PartGroup pg = this.getFrame(stateTime);
		pg.setTinted(this.flipped);
		PartGroup.draw(pg, x, y, scale, scale, rotation, b);
	}

	public final void draw(float stateTime, float x, float y, SpriteBatch b)
	{
		PartGroup pg = this.getFrame(stateTime);
		pg.setTinted(this.flipped);
		// Draws at unit scale with no rotation.
		PartGroup.draw(pg, x, y, 1, 1, 0, b);
	}

	public final PartGroup getFrame(float stateTime)
	{
		// Negative times are clamped so the modulo below cannot produce a negative index.
		if (stateTime < 0)
		{
			stateTime = 0;
		}

		// Example: with 0.1 per frame and 4 frames, time 0.25 gives index 2, and time 0.45 gives 4
		// % 4 = 0, wrapping to the first frame. An empty frames array makes this modulo throw
		// ArithmeticException.
		int frameNumber = (int)(stateTime / this.frameDuration) % this.frames.length;
		// An animation that does not loop holds its last frame once its time has run out.
		if (!this.looping && stateTime >= this.getDuration()) frameNumber = this.frames.length - 1;
		PartGroup pg = this.frames[frameNumber];
		pg.setTinted(this.flipped);
		return pg;
	}

	public final float getFrameHeight(float stateTime)
	{
		PartGroup pg = this.getFrame(0);
		return PartGroup.getHeight(pg);
	}

	public final float getFrameWidth(float stateTime)
	{
		PartGroup pg = this.getFrame(0);
		return PartGroup.getWidth(pg);
	}

	public final void setLooping(boolean looping)
	{
		this.looping = looping;
	}

	public final void setFlipped(boolean flip)
	{
		this.flipped = flip;
	}

	public final boolean isFlipped()
	{
		return this.flipped;
	}

	/**
	 * Length of one pass. For example, 4 frames of 0.1 give 0.4.
	 */
	public final float getDuration()
	{
		return this.frameDuration * this.frames.length;
	}

	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		sb.append("Animation:" + this.name + " fd:" + this.frameDuration + " frames:" + this.frames.length);
		for (PartGroup g : this.frames)
		{
			sb.append("\n");
			sb.append(g.toString());
		}

		return sb.toString();
	}

	/**
	 * Calls update on each frame group in order. BoneAnimation.buildAnimation calls this before
	 * returning a result.
	 */
	public final void prepare()
	{
		for (int i = 0; i < this.frames.length; i++)
		{
			PartGroup goup = this.frames[i];
			goup.update();
		}
	}

	@Override
	public final void unload()
	{

	}

	public final boolean advance()
	{
		for (int i = 0; i < this.frames.length; i++)
		{
			PartGroup goup = this.frames[i];
			goup.markDirty();
		}
		return false;
	}

	public static FrameAnimation load(String anim, boolean resource) throws FileNotFoundException
	{
		// The key is "file:" plus the base file name only. Loading the same name from another
		// directory therefore replaces the earlier entry.
		String assetName = "file:" + new File(anim).getName();
		if (Game.audio.hasAnimation(assetName))
		{
			if (Game.debug)
			{
				System.out.println("removing anim:" + assetName);
			}
			Game.audio.removeAnimation(assetName, false);
		}
		FileHandle handle;
		// resource selects a libGDX internal file handle. Otherwise the path is read as an
		// absolute path.
		if (resource)
		{
			handle = Gdx.files.internal(anim);
		}
		else
		{
			handle = Gdx.files.absolute(anim);
		}

		if (handle.exists())
		{
			// The texture is loaded and registered, and its sprite pinned in Game.audio, before
			// the one-frame animation is built around it.
			ManagedTexture managedTex = new ManagedTexture(anim, anim, resource);
			managedTex.load();
			Game.audio.addTexture(managedTex);
			TextureAsset tex = new TextureAsset(anim + "texture", managedTex, managedTex.name, (int)managedTex.getOffsetX(), (int)managedTex.getOffsetY(), managedTex.getWidth(), managedTex.getHeight());
			tex.requestLoad();
			Game.audio.addPinnedSprite(tex);
			PartGroup[] frames = new PartGroup[]{new PartGroup(new Part[]{new Part(0,0,0,1,1,0,tex)})};
			FrameAnimation rt = new FrameAnimation(frames, assetName, 0.1f);
			return rt;
		}
		else
		{
			// By this point, any earlier animation under this asset name has already been removed.
			throw new FileNotFoundException();
		}
	}
}
