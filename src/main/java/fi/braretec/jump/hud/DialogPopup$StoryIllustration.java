package fi.braretec.jump.hud;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import fi.braretec.framework.Game;
import fi.braretec.framework.Settings2;
import fi.braretec.framework.animation.FrameAnimation;
import fi.braretec.framework.library.TextBounds;
import fi.braretec.framework.screen.ActorGroup;
import fi.braretec.framework.screen.NinePatchFrame;
import fi.braretec.framework.screen.Widget;
import fi.braretec.jump.JumpGame;
import fi.braretec.jump.library.MapParameters$Enemy;
import fi.braretec.jump.txts.Texts$Font;

import java.util.HashMap;
import java.util.Map;

/**
 * Full-screen story picture with wrapped text. Images load lazily by name and are cached per
 * instance.
 */
public class DialogPopup$StoryIllustration extends TextLabel
{
	public DialogPopup$StoryIllustration(ActorGroup group) {
		actorGroup = group;
		
		// In fullscreen the text wraps at 70% of the screen width, but never narrower than 1000.
		if (!JumpGame.fullscreen) {
			this.maxWidth = 1000;
		} else {
			this.maxWidth = Gdx.graphics.getWidth() * 0.7f;
			this.maxWidth = Math.max(1000, maxWidth);
		}
		this.popupBox = Game.audio.getNinePatch("popupBox9");
		this.layoutText("", Texts$Font.Basic);
	}

    public void setType(DialogPopup$StoryIllustration$StoryType type) {
    	
    	// Choosing the current type again toggles it off and hides the text. The old image stays
    	// set.
    	if (this.storyType == type) {
			this.storyType = null;
			this.text = null;
    	} else {
        	this.storyType = type;
			if (storyType == DialogPopup$StoryIllustration$StoryType.Bio) {
				headImage = getImage(this.imageByType.get(DialogPopup$StoryIllustration$StoryType.Head));
			} else {
				headImage = null;
			}
			
			String text = this.textByType.get(type);
			
			if (text != null) {
				this.layoutText(text);
			}
			
			String imageName = imageByType.get(type);
			
			if (imageName != null) {
				this.image = getImage(imageName);
				if (this.image != null) {
					if (JumpGame.fullscreen) {
						// Integer screen width is divided by the float frame height, so the scale
						// is fractional. Height is used on purpose against width.
						imageScale = Gdx.graphics.getWidth()/this.image.getFrameHeight(0);
					} else {
						imageScale = 1280.0f/this.image.getFrameHeight(0);
					}
				}
			}
		}
	}
	
	@Override
	public final void setPosition(int x, int y) {
		super.setPosition(x, y);
    	
    	if (JumpGame.fullscreen) {
			this.posX = Gdx.graphics.getWidth()/2;
			this.posY = Gdx.graphics.getHeight()/2;
    	} else {
			this.posX = Settings2.halfWidth + Settings2.fpsLimit;
    		this.posY = Settings2.halfHeight + Settings2.cacheSize;
    	}
	}
	
	protected void layoutText(String n)
	{
		TextBounds bounds = TextBounds.measureWrapped(font, n, maxWidth);

		float centerX;
		if (JumpGame.fullscreen) {
			centerX = Gdx.graphics.getWidth()/2;
		} else {
			centerX = Settings2.halfWidth + Settings2.fpsLimit;
		}
		this.text = n;
		this.offsetX = centerX - 20 - bounds.width / 2f;
        // Text is placed just above a box centred on the same point, and the box is 50px larger
        // than the text bounds.
        this.offsetY = lineHeight + (Settings2.cacheSize + 63) + bounds.height;
		this.popupBox.setFrameSize(bounds.width + 50, bounds.height + 50);
		this.popupBox.setOffsetF(centerX - 20, bounds.height/2f + (Settings2.cacheSize + 63));
		
		if (headImage != null) {
			this.headY = offsetY + headImage.getFrameWidth(0) * 1.5f /2 + 50;
		}
	}

	@Override
	public void draw(SpriteBatch batch)
	{
		preloadNext();
		
		this.font.setColor(this.color);
		if (image != null) {
			this.image.drawScaled(0, this.posX, this.posY, imageScale, 0, batch);
		}
		
		if (headImage != null) {
			this.headImage.drawScaled(0, this.posX, this.headY, 1.5f, 0, batch);
		}
		
		if (caption != null) {
			this.font.draw(batch, this.caption, this.captionX, this.captionY);
		}
		
		if (this.text != null) {
			batch.setColor(this.color);
			this.popupBox.draw(batch);
			
			this.font.draw(batch, this.text, this.offsetX, this.offsetY, this.maxWidth, 8, true);
		}
	}
	
	// loads one not yet cached image every few frames
	protected final void preloadNext() {
		tickCounter++;
		if (tickCounter >= 5) {
			if (this.imageCache.size() != this.imageByType.size()) {
				for (String item: this.imageByType.values()) {
					if (this.imageCache.get(item) == null) {
						loadImage(item);
						
						tickCounter = 0;
						break;
					}
				}
			}
		}
	}

	@Override
	public final void update()
	{
		// Every cached animation is released each time this is called, but the cache still keeps
		// its references.
		super.update();
		for (FrameAnimation animation: imageCache.values()) {
			Game.audio.releaseAnimation(animation);
		}
	}
	
	public final void setCaption(String text, int x, int y) {
		this.caption = text;
        this.captionX = 15;
        this.captionY = (int) (y + this.lineHeight);
	}
	
	public final void putText(String text, DialogPopup$StoryIllustration$StoryType type) {
		this.textByType.put(type, text);
	}
	
	public void addOption(String option, float margin, float d, DialogPopup$StoryIllustration$StoryType undo) {
		Widget textLabel = new Widget(margin, d, option);
		textLabel.setClickListener(new StoryTypeClickListener(this, undo));
		this.actorGroup.addActor(textLabel);
		
		// This toggle listener replaces the listener set just above.
		textLabel.setClickListener(new StoryTypeToggle(this, undo, textLabel));
	}

	public final void putImage(DialogPopup$StoryIllustration$StoryType type, String image) {
		this.imageByType.put(type, image);
	}
	
	public void onEnemy(MapParameters$Enemy enemy, String faction, String shipName) {
		
	}
	
	protected final FrameAnimation getImage(String name) {
		FrameAnimation result = null;
		if (name == null) {
			result = null;
		}
		
		else
		{
			result = this.imageCache.get(name);
			if (result == null) {
				result = loadImage(name);
			}
		}
		
		return result;
	}

	/**
	 * Falls back to the "exported/" path when the first load fails. If both fail, the result is
	 * null and nothing is cached, so preloadNext retries it later.
	 */
	private FrameAnimation loadImage(String name) {
		FrameAnimation result = null;
		try {
			result = FrameAnimation.load(name, true);
			this.imageCache.put(name, result);
		} catch(Exception e) {
			try {
				result = FrameAnimation.load("exported/" + name, true);
				this.imageCache.put(name, result);
			} catch(Exception e2) {
				e2.printStackTrace();
			}
		}
		return result;
	}

	protected Map<String, FrameAnimation> imageCache = new HashMap<String, FrameAnimation>();

	protected Map<DialogPopup$StoryIllustration$StoryType, String> textByType = new HashMap<DialogPopup$StoryIllustration$StoryType, String>();
	protected Map<DialogPopup$StoryIllustration$StoryType, String> imageByType = new HashMap<DialogPopup$StoryIllustration$StoryType, String>();
	protected ActorGroup actorGroup;
	protected DialogPopup$StoryIllustration$StoryType storyType;
	
	protected FrameAnimation image;
	protected FrameAnimation headImage;
	protected int tickCounter;
	protected NinePatchFrame popupBox;
	protected float imageScale;
	protected float headY;
	protected String caption;
	protected int captionX;
	protected int captionY;
}
