/*
 * Shows a modal HUD popup that pauses the game and shows the HUD while it is open. Callers build
 * one for a popup type or a reward, queue content through the add and set methods, then call open,
 * which turns the queued items into a stacked list of HUD elements and sizes the frame and buttons
 * around them. Mission popups instead use a fixed layout: a scrolling parameter list, an optional
 * minimap, objective and turn boxes, and a price. When the base dialog reports that it has closed,
 * isOpen resumes the game and releases the elements. The nested StoryIllustration shows per-topic
 * text and cached images that toggle through option widgets.
 */
package fi.braretec.jump.hud;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.NumberUtils;

import fi.braretec.framework.Game;
import fi.braretec.framework.Settings2;
import fi.braretec.framework.animation.Bone;
import fi.braretec.framework.animation.FrameAnimation;
import fi.braretec.framework.animation.PartGroup;
import fi.braretec.framework.collision.Rectangle;
import fi.braretec.framework.library.TextBounds;
import fi.braretec.framework.screen.LayoutItem;
import fi.braretec.framework.screen.NinePatchFrame;
import fi.braretec.framework.screen.ScrollBar;
import fi.braretec.framework.screen.ScrollList;
import fi.braretec.framework.screen.ScrollList.FillStrategy;
import fi.braretec.framework.screen.ScrollList.Mode;
import fi.braretec.jump.ColorPalette;
import fi.braretec.jump.GameSounds$GameSound;
import fi.braretec.jump.GameState;
import fi.braretec.jump.JumpGame;
import fi.braretec.jump.UiLibrary;
import fi.braretec.jump.ai.ShipAiState;
import fi.braretec.jump.data.Dialogs.Character;
import fi.braretec.jump.data.Missions$Mission;
import fi.braretec.jump.data.Missions$MissionParameter;
import fi.braretec.jump.data.Missions$ParameterType;
import fi.braretec.jump.data.Rewards.MultiReward;
import fi.braretec.jump.data.Rewards.Reward;
import fi.braretec.jump.map.StarMap;
import fi.braretec.jump.txts.Texts.Font;
import fi.braretec.space.map.Minimap;
import fi.braretec.framework.screen.ActorGroup;
import fi.braretec.framework.screen.Widget;
import fi.braretec.jump.library.MapParameters.Enemy;
import java.util.HashMap;
import java.util.Map;
import fi.braretec.jump.txts.Texts;
import fi.braretec.jump.library.MapParameters;
import fi.braretec.jump.data.Rewards;
import fi.braretec.jump.data.Dialogs;

public final class DialogPopup extends fi.braretec.framework.screen.Dialog
{
	private String title;
	private NinePatchFrame background3;
	private NinePatchFrame topicBox;
	private NinePatchFrame descriptionBox;
	
	private NinePatchFrame objectiveBox;
	private NinePatchFrame turnsBox;
	private float titleX;
	private float titleY;
	private BitmapFont titleFont;
	private float titleHeight;
	private Color titleColor;
	/**
	 * These hold the screen centre point captured in open, not sizes; the title and the main text
	 * label are centred on them.
	 */
	private int screenWidth;
	private int screenHeight;
	private Color listColor;
	/**
	 * Static, so it is shared by all instances, but each constructor resets it to 600, which makes
	 * the layout width start at 700 in open.
	 */
	static float baseWidth = 600;
	private Array<HudElement> rewardItems;

	private final DialogPopupType type;
	private ScrollList paramList;
	/**
	 * Running number given to each MissionEntry. It is not reset, so a second setMission call
	 * continues the numbering.
	 */
	private int paramCount;
	Minimap spaceMap;
	private String turnsText;
	private float iconX;
	private float iconY;
	private Color backgroundColor;
	private FrameAnimation scrapIcon;
	
	private String objectiveText;
	private String descriptionText;
	private String turnsLabel;
	private FrameAnimation turnIcon;
	private Array<HudElement> elements;

	/**
	 * Shift that centres a layout built for 1280x720 on a fullscreen screen; zero when not
	 * fullscreen.
	 */
	private float offsetX;
	private float offsetY;

	public DialogPopup(DialogPopupType popup) {
        super("yesButton", "noButton", null);
    	if (JumpGame.fullscreen) {
    		// Example: with halfWidth 960 and height 1080, offsetX is 320 and offsetY is 180.
    		offsetX = Settings2.halfWidth - 640.0f;
        	offsetY = (Settings2.height - 720)/2;
		}
        
        type = popup;
        // The channels evaluate to 0, 10 and 13 with alpha 155; render paints this as a backdrop
        // before drawing the popup.
        clearColor = ColorPalette.makeColor(8-8,31-21,36-23, 155);
        listColor = ColorPalette.makeColor(8, 220, 255, 255);
        
        baseWidth = 600;
        // Only Mission popups get the boxes, parameter list and icons; other types leave them
        // null, and open and render test paramList before using them.
        if (popup == DialogPopupType.Mission) {
			accentColor = ColorPalette.highlightColor;
			highlightColor = ColorPalette.okColor;
			if (JumpGame.editorMode) {
				topicBox = Game.audio.getNinePatch("topic9Box");
				descriptionBox = Game.audio.getNinePatch("tooltip9Box");
				objectiveBox = Game.audio.getNinePatch("tooltip9Box");
				turnsBox = Game.audio.getNinePatch("tooltip9Box");
				// topicBox exists only in editor-mode mission popups; open centres the main text
				// label on its x and render draws it.
				topicBox.setFrameSize(1245, 700);
				topicBox.setOffsetF(640 + offsetX, 360 + offsetY);
				listColor = ColorPalette.makeColor(8, 120, 155, 255);
			} else {
				descriptionBox = Game.audio.getNinePatch("smallBox1");
				objectiveBox = Game.audio.getNinePatch("smallBox1");
				turnsBox = Game.audio.getNinePatch("smallBox1");
			}

			// This is only the starting position; open moves the list to (75, 200) plus the
			// offsets.
			float listX = 380 + offsetX;
            float listY = 180 + offsetY;
			paramList = new ScrollList(new Rectangle(listX, listY, 700, 350), 
                    new Rectangle(listX, listY, 700, 350), 
                    ScrollList.Mode.Vertical, 
                    ScrollList.FillStrategy.FromTop);

			paramList.resetOffset(0, 0);
            paramList.setPosition(listX, listY);
            paramList.setPadding(0, 20);
            paramList.setSpacing(700, 150);
            paramList.setScaleLimit(false, 0.95f);
            paramList.setScrollSpeed(1.7f);
			if (JumpGame.editorMode) {
				ScrollBar scrollbar = UiLibrary.createScrollbar(paramList, this, false);
				
				scrollbar.setOffset(scrollbar.getOffsetX()+0, scrollbar.getOffsetY()-2);
			}
            
            // Localized labels looked up by number; render draws them above the description,
            // objective and turn boxes.
            this.descriptionText = JumpGame.texts.numberToText(795);
            this.objectiveText = JumpGame.texts.numberToText(794);
            turnsLabel = JumpGame.texts.numberToText(1113);
            this.turnIcon = Game.audio.getAnimation("turnLimitIcon", false);
			if (JumpGame.editorMode) {
				scrapIcon = Game.audio.getAnimation("ScrapIconPC", false);
			} else {
				scrapIcon = Game.audio.getAnimation("scrapIcon", false);
			}
		}
		
		if (JumpGame.editorMode) {
			fi.braretec.jump.TextLabel okButton = new fi.braretec.jump.TextLabel(0, 0, "OkButtonPC");
			okButton.setText("yes");
			// The stock button is swapped for an icon button (TextLabel) that reuses its click listener.
			// Removing the old actor first keeps both from staying on the input stack.
			removeActorFromStack(this.yesButton);
			okButton.setIcon(Game.audio.getAnimation("okIconPC", false));
			okButton.setClickListener(this.yesButton.getClickListener());
			this.yesButton = okButton;
			addActorToStack(this.yesButton);
			
			// The cancel button is swapped the same way. clearCancelButton later depends on
			// yesButton being this TextLabel type in editor mode.
			fi.braretec.jump.TextLabel cancelButton = new fi.braretec.jump.TextLabel(0, 0, "CancelButtonPC");
			cancelButton.setText("cancel");
			removeActorFromStack(this.noButton);
			cancelButton.setIcon(Game.audio.getAnimation("cancelIconPC", false));
			cancelButton.setClickListener(this.noButton.getClickListener());
			this.noButton = cancelButton;
			addActorToStack(this.noButton);
		}
    }
	
	/**
	 * A reward popup has no cancel button, so close2 marks it confirmed whenever it closes.
	 */
	public DialogPopup(Rewards.Reward reward) {
        super("yesButton", null, null);
        type = DialogPopupType.Reward;
		addReward(reward, true);
		
		if (JumpGame.editorMode) {
			fi.braretec.jump.TextLabel okButton = new fi.braretec.jump.TextLabel(0, 0, "OkButtonPC");
			okButton.setText("ok");
			removeActorFromStack(this.yesButton);
			okButton.setIcon(Game.audio.getAnimation("okIconPC", false));
			okButton.setClickListener(this.yesButton.getClickListener());
			this.yesButton = okButton;
			addActorToStack(this.yesButton);
		}
    }
    
    public final void addReward(Rewards.Reward reward, boolean iconReward) {
    	if (this.rewardItems == null)
			this.rewardItems = new Array<HudElement>();

    	// A MultiReward is flattened one level into separate RewardItems. A null reward adds
    	// nothing, and repeated calls append to the same list.
    	if (reward instanceof Rewards.MultiReward) {
    		for (Rewards.Reward child: ((Rewards.MultiReward) reward).getRewards()) {
    			RewardItem item = new RewardItem(this, child, iconReward);
    			
        		this.rewardItems.add(item);
        		
    		}
    	} else if (reward != null) {
    		RewardItem item = new RewardItem(this, reward, iconReward);
    		
    		this.rewardItems.add(item);
    	}
    }

    /**
     * Maps a mission parameter type to its localized name; any value without a case returns the
     * empty string.
     */
    public static String getTypeName(Missions$ParameterType type) {
    	String result = "";
    	switch (type) {
    	case ClearSector:
			result = JumpGame.texts.numberToText(923);
    		break;
    	case DeliverItem:
			result = JumpGame.texts.numberToText(925);
    		break;
    	case DestroyShip:
			result = JumpGame.texts.numberToText(924);
    		break;
    	case EscortShip:
			result = JumpGame.texts.numberToText(926);
    		break;
    	case KeepShipAlive:
			result = JumpGame.texts.numberToText(927);
    		break;
    	case PickupItem:
			result = JumpGame.texts.numberToText(928);
    		break;
    	case VisitSector:
			result = JumpGame.texts.numberToText(929);
    		break;
    	case FindSector:
			result = JumpGame.texts.numberToText(1169);
    		break;
    	case SiegeShip:
			result = JumpGame.texts.numberToText(1170);
    		break;
    	}
    	return result;
    }

    /**
     * Undoes what open set up: it unpauses, hides the HUD, releases every laid-out element and
     * plays the button sound.
     */
    public final void close2() {
    	GameState.instance.setPaused(false);
		GameState.instance.setHudVisible(false);
	
		// elements is created in open, so open must have run before this method.
		for (HudElement item: this.elements)
			item.release();
		
		// With no cancel button, closing counts as acceptance.
		if (this.noButton == null)
			this.confirmed = true;
		
		GameSounds$GameSound.Button.play();
	}

	@Override
	public final boolean isOpen() {
		// Any call that finds the dialog closed runs close2, so polling this method is what
		// resumes the game.
		boolean result = super.isOpen();
		
		// resume the game once the dialog has closed
        if (! result)
        	close2();
        
		return result;
	}
	
	public final void setTitle(String title) {
		this.title = title;
	}
	
	/**
	 * Collects the content into elements, then positions each element, the background frame, the
	 * title, the buttons and the cost icon for the popup type.
	 */
	@Override
    public final void open(String text, int paddingBottom) {
    	super.open(text, paddingBottom);
    	// A fresh list on each open; the queued extraItems are moved into it below.
    	this.elements = new Array<HudElement>();
		GameState.instance.setPaused(true);
		GameState.instance.setHudVisible(true);
		
		// The same packed colour value that render uses to tint the turn icon.
		backgroundColor = Bone.decodeColor(NumberUtils.intToFloatColor(0xFEF2CD1D));
		// A title switches to the title font and the larger topic frame; without one, the plain
		// popup frame is used.
		if (this.title != null) {
			titleColor = new Color(Color.WHITE);
			Texts.Font titleFont = Texts.Font.Title;
			this.titleFont = JumpGame.texts.getDefaultFont(titleFont);
			this.titleHeight = JumpGame.texts.getFontSize(titleFont).y;

			background3 = Game.audio.getNinePatch("topicBox9");

		} else {
			background3 = Game.audio.getNinePatch("popupBox9");

		}
    	
		// The insertion order here (text, rewards, queued extras) is the top-to-bottom order of
		// the stacked layout.
		if (text != null) {
			TextLabel label = new TextLabel(text, Texts.Font.Thin);
			this.elements.add(label);
		}

		if (rewardItems != null) {
			for (HudElement el: this.rewardItems)
				this.elements.add(el);
		}
    	
		for (HudElement el: this.extraItems)
			this.elements.add(el);
		
		// Cleared so that items added after this open are shown only by the next open.
		extraItems.clear();
		
        int centerX = (int) Settings2.halfWidth;
        // Screen centre, with screenOffsetY added to the vertical coordinate. It is also stored as the
        // screen reference point used later for the title.
        int centerY = (int) Settings2.halfHeight + Settings2.screenOffsetY;
        screenWidth = centerX;
        screenHeight = centerY;
        background3.setOffsetF(centerX, centerY);
        int width = (int) (baseWidth + 100);
    	int margin = 25;
    	int itemMargin = 20;
    	int TITLE_HEIGHT = 70;
    	// Editor mode uses tighter margins and a shorter title band.
    	if (JumpGame.editorMode) {
    		margin = 10;
        	itemMargin = 15;
        	TITLE_HEIGHT = 40;
    	}

    	int height;
        
        // Mission popups ignore the element heights and use a fixed 1200x700 frame.
        if (type == DialogPopupType.Mission) {
        	width = 1200;
			height = 700;
        	
			if (paramList != null) {
				paramList.setPosition(75 + offsetX, 200 + offsetY);
			}

        	// The description box wraps the list with 20 px of extra width and 25 px of extra
        	// height.
        	descriptionBox.setOffsetF(this.paramList.getCenterX(), this.paramList.getCenterY());
			descriptionBox.setFrameSize(this.paramList.getWidth() + 20, this.paramList.getHeight() + 25);

			// The map sits at x 1000, level with the description box, and is stretched to the box
			// height, replacing the 330 set in setSpaceMap.
			if (this.spaceMap != null) {
				this.spaceMap.setPosition(1000 + offsetX, this.descriptionBox.getOffsetY());
				this.spaceMap.setSize(this.spaceMap.getWidth(), this.descriptionBox.getFrameHeight());
			}

			// centerX now points at the right column; the button placement below also uses this
			// value.
			centerX = (int)(1000 + offsetX);
			// This is the x start of the reward row. Example: three rewards land at 180, 330 and
			// 480, plus offsetX, all at y 80 plus offsetY.
			int centerY2 = (int) (180 + offsetX);

			this.objectiveBox.setOffsetF(this.paramList.getCenterX() - 110, 80 + offsetY);
			objectiveBox.setFrameSize(descriptionBox.getFrameWidth() * 0.7f, 100);
        	
    		// Placement depends on the element's class, and the first matching branch wins.
    		for (HudElement el: this.elements) {
        		if (el instanceof RewardItem) {
    				el.setPosition(centerY2, (int)(80 + offsetY));
                	
                	centerY2 += 150;
            	} else if (el instanceof ThinTextItem) {
    				el.setPosition(centerX, (int)(150 + offsetY));
            	} else if (el instanceof TextLabel) {
            		float width2 = ((TextLabel) el).width * 0.5f;
					if (JumpGame.editorMode) {
						el.setPosition(topicBox.getOffsetX(), (int)(620 + offsetY));
					} else {
						el.setPosition((int) (screenWidth - width2), (int) (620 + offsetY));
					}
            		((TextLabel) el).maxWidth = 1100;
            	} else {
    				el.setPosition(400, 0);
            	}
        	}

    		this.turnsBox.setOffsetF(this.paramList.getCenterX() + 260, 80 + offsetY);
			turnsBox.setFrameSize(descriptionBox.getFrameWidth() * 0.3f - 20, 100);

			// Reset so that the buttons sit 70 above the frame bottom in both modes.
			TITLE_HEIGHT = 70;
    	} else {
    		// In editor mode the width starts at 0, so it fits the widest element, then gets 50
    		// added and a floor of 350.
    		if (JumpGame.editorMode)
    			width = 0;
    		
    		int titleMargin;
    		int titleOffset;
        	if (this.title != null) {
        		titleMargin = 20;
        		titleOffset = itemMargin + 35;
        		if (JumpGame.editorMode) {
        			titleOffset += 10;
        		}
        	} else {
        		titleMargin = 0;
        		titleOffset = itemMargin;
        	}
        	// Example, not editor mode and no title: 20*4 + 70 + 20*0.5 + 0 = 160. Each element
        	// then adds its height plus 25, so one element 40 high gives 225.
        	height = (int) (itemMargin * 4 + TITLE_HEIGHT + titleOffset * 0.5f + titleMargin);
        	for (HudElement el: elements)
        		height += el.getHeight() + margin;
        	
    		// height2 starts at the top edge of the stack. Continuing the example: 225/2 + centerY
    		// - 20 = centerY + 92.
    		int height2 = height / 2 + centerY - titleOffset;
        	
    		// Each element is centred half its height below the running edge, and the edge then
    		// drops by the other half plus the margin. For a 40-high element: posY = centerY + 72,
    		// and the next edge is centerY + 27.
    		for (HudElement el: elements) {
    			float offs = el.getHeight()/2f;
    			int posY = (int) (height2 - offs);
    			
    			if (el instanceof MissionCounterPopup && JumpGame.editorMode)
    				posY += 30;
    			
    			el.setPosition(centerX, posY);
    			height2 = (int) (posY - offs);
    			
    			height2 -= margin;
    			
            	float width2 = el.getWidth();
            	
            	// A dialog line counts as its text width plus 380 when growing the frame width.
            	if (el instanceof AnimatedDialogLine)
            		width2 = ((AnimatedDialogLine) el).width + 380;
            	
        		width = width2 > width ? (int) width2 : width;
        	}
			if (JumpGame.editorMode) {
				width = Math.max(width + 50, 350);
			}
		}

    	if (title != null) {
            TextBounds bounds = TextBounds.measure(titleFont, title);

            this.titleX = screenWidth - bounds.width / 2f;
            // Places the title baseline above the frame centre by half the frame height plus the
            // font height, using the centre stored in screenHeight.
            this.titleY = bounds.height / 2f + screenHeight + titleHeight + height / 2 - 22;
            if (JumpGame.editorMode)
            	titleY += 4;
        }
            
    	background3.setFrameSize(width, height);
 
        // Buttons sit TITLE_HEIGHT above the bottom edge of the sized frame.
        float posY = TITLE_HEIGHT + (centerY - background3.getFrameHeight() / 2f);
        
        // With two buttons, non-editor mode puts yes 100 right of centre and no 100 left; editor
        // mode puts yes 80 left and no 80 right.
        if (this.noButton != null && this.yesButton != null) {
        	if (JumpGame.editorMode) {
        		this.noButton.setPosition2(centerX + 80, posY);
        		this.yesButton.setPosition2(centerX -= 80, posY);
        	} else {
        		this.yesButton.setPosition2(centerX + 100, posY);
        		this.noButton.setPosition2(centerX -= 100, posY);
        	}	
        } else if (this.yesButton != null) {
            this.yesButton.setPosition2( centerX, posY);
        }
        
        // Story popups move the single button to a fixed spot near the bottom right of the
        // 1280x720 area.
        if (type == DialogPopupType.Story) {
        	if (JumpGame.editorMode) {
        		float width2 = (Settings2.width - 1280)/2f;
        		float height2 = (Settings2.height - 720)/2f;
        		height2 += 45;
        		this.yesButton.setPosition2( width2 + 1160, height2);
        	} else {
				this.yesButton.setPosition2(1200 + offsetX * 2, Settings2.screenOffsetY + 80);
        	}
        }
        
        // The price icon is placed relative to the final yes button position, so this must run
        // after the button placement above.
        if (this.cost != 0) {
        	if (JumpGame.editorMode) {
        		iconX = this.yesButton.getX() + this.yesButton.getAnimation().getFrameWidth(0)/2 - 20;
        		iconY = this.yesButton.getY() + 40;
        	} else {
        		iconX = this.yesButton.getX() - 135;
        		iconY = this.yesButton.getY();
        	}
        }
    }

	/**
	 * Draws in layers: backdrop, frame, title, mission boxes and labels, the elements, the
	 * minimap, then the base dialog actors on top.
	 */
	@Override
	public final void render() {
		if (clearColor != null) {
			renderer.begin().end();
			renderer.shapes.end();
			renderer.drawBackground(clearColor.r, clearColor.g, clearColor.b, clearColor.a);
		}

        SpriteBatch batch = renderer.begin();
        
        // Mission and Story popups draw no main frame; mission content has its own boxes.
        if (type != DialogPopupType.Mission && type != DialogPopupType.Story) {
			batch.setColor(backgroundColor);
			if (background3 != null)
				background3.draw(batch);
		}
        
        if (topicBox != null) {
        	batch.setColor(backgroundColor);
			topicBox.draw(batch);
        }

		if (title != null) {
			titleFont.setColor(titleColor);
			titleFont.draw(batch, title, titleX, titleY);
		}
    	
    	// Resets the tint so the mission boxes below are tinted only by listColor.
    	batch.setPackedColor(PartGroup.WHITE_BITS);
        if (paramList != null) {
			batch.setColor(listColor);
			descriptionBox.draw(batch);
			objectiveBox.draw(batch);
			turnsBox.draw(batch);
			paramList.draw(batch);

			batch.setPackedColor(NumberUtils.intToFloatColor(0xFEF2CD1D));
			if (turnsText != null) {
				this.turnIcon.draw(0, turnsBox.getOffsetX() - 30, turnsBox.getOffsetY(), batch);
			}
			// The price and radar show only while the mission has a cost and setCostShown has not
			// hidden it.
			if (cost != 0 && !costHidden) {
				batch.setPackedColor(PartGroup.WHITE_BITS);
				this.scrapIcon.draw(0, iconX, iconY, batch);
				GameState.instance.getRadar().draw(batch);
			}
        	
        	// titleFont is set only when open ran with a title, so untitled mission popups draw no
        	// box labels.
        	if (titleFont != null) {
				titleFont.setColor(titleColor);
				float tmpX = paramList.getCenterX() - 330;
				titleFont.draw(batch, descriptionText, tmpX, descriptionBox.getOffsetY() + descriptionBox.getFrameHeight() * 0.5f + 25 + titleHeight);
        		titleFont.draw(batch, objectiveText, tmpX, objectiveBox.getFrameHeight() * 0.5f + objectiveBox.getOffsetY() + 25 + titleHeight);
        		
        		// turnsText is null when the mission has no turn limit, which hides both the icon
        		// and these labels.
        		if (turnsText != null) {
            		titleFont.draw(batch, turnsLabel, turnsBox.getOffsetX() - turnsBox.getFrameWidth() * 0.43f, turnsBox.getFrameHeight() * 0.5f + turnsBox.getOffsetY() + 25 + titleHeight);
            		titleFont.draw(batch, turnsText, turnsBox.getOffsetX() + 10, turnsBox.getOffsetY() + 10 + titleHeight);
        		}
        		
        		if (cost != 0 && !costHidden) {
        			if (JumpGame.editorMode)
        				titleFont.draw(batch, costText, iconX + 25, iconY + 6 + titleHeight);
        			else
        				titleFont.draw(batch, costText, iconX + 25, iconY + 10 + titleHeight);
        		}
        	}
        } else if (type == DialogPopupType.HireMerc) {
			GameState.instance.getRadar().draw(batch);
			batch.setPackedColor(PartGroup.WHITE_BITS);
        }
        
        // Elements are drawn after the boxes, so they appear on top of them.
        for (HudElement el: elements)
        	el.draw(batch);

        if (this.spaceMap != null) {
            this.spaceMap.draw(batch, renderer.shapes);
        }
        
		drawActors();

		renderer.batch.end();
		// The tint is reset to white after the batch ends, so later drawing is not tinted.
		batch.setColor(1, 1, 1, 1);
    }
    
	/**
	 * Content queued by the add methods; open moves it into elements and empties it.
	 */
	private Array<HudElement> extraItems = new Array<HudElement>();
	private Color clearColor;
	Color accentColor;
	Color highlightColor;
	private String costText;
	/**
	 * A value of 0 means a free mission: no price icon and no purchase listener.
	 */
	int cost;
	private boolean costHidden;

	/**
	 * A paid mission counts as accepted: the popup closes as if its yes button was pressed.
	 */
	final void setPurchased(boolean purchased) {
		this.confirmed = purchased;
		if (purchased) {
			this.open = false;
		}
	}

	/**
	 * Once paid, the popup stops showing the price.
	 */
	final void setCostShown(boolean shown) {
		this.costHidden = !shown;
	}
	/**
	 * Only stored here.
	 */
	StarMap starMap;

    public final void addText(String txt) {
		this.extraItems.add(new ThinTextItem(txt));
	}

	/**
	 * With the cancel button gone, close2 treats any close as confirmation, and in editor mode the
	 * yes button is relabelled "ok".
	 */
	public final void clearCancelButton() {
		if (this.noButton != null)
			this.removeActorFromStack(this.noButton);
		
		this.noButton = null;
		
		if (JumpGame.editorMode) {
			((fi.braretec.jump.TextLabel) this.yesButton).setText("ok");
		}
	}
	
	/**
	 * The 330 height is temporary; open stretches the map to the description box height.
	 */
	public final void setSpaceMap(Minimap minimap) {
		minimap.setSize(335, 330);
		this.spaceMap = minimap;
		
	}

	/**
	 * Fills the parameter list and reads the price and turn limit. It should run before open,
	 * which positions the boxes, and does nothing to the list for non-mission popups.
	 */
	public final void setMission(Missions$Mission m) {
		for (Missions$MissionParameter entry: m.getParams().getParams()) {
			if (this.paramList != null) {
				paramCount++;
				paramList.addItem(new MissionEntry(this, entry, paramCount));
			}
		}
		
		cost = m.getCost();
		
		if (cost != 0) {
			costText = Integer.toString(cost);
			
			// A priced mission replaces the yes button's listener with the purchase handler.
			this.yesButton.setClickListener(new PurchaseClickListener(this));
			
			// When the active ship's inventory count from getShieldCount is below the price, the
			// yes button is dimmed to half tint and stops looping.
			if (GameState.getActiveShip().getInventory().getShieldCount() < cost) {
				this.yesButton.setLooping(false);
				this.yesButton.setTint(0.5f, 0.5f, 0.5f, 0.5f);
			}
		}
		
		if (m.getTurnsLeft() != 0) {
			turnsText = Integer.toString(m.getTurnsLeft());
		} else {
			turnsText = null;
		}
	}

	/**
	 * Touch input goes to the base dialog first, then to the map and the list when they exist.
	 */
	@Override
	protected final void onTouchDown(float x, float y, int pointer, int button) {
		super.onTouchDown(x, y, pointer, button);
		
		if (this.spaceMap != null) {
			this.spaceMap.touchDown(x, y, pointer, button);
		}

		if (this.paramList != null) {
			this.paramList.touchDown(x, y, pointer, button);
		}
	}
    
	@Override
	protected final void onTouchDragged(float x, float y, int pointer) {
		super.onTouchDragged(x, y, pointer);
		
		if (this.spaceMap != null) {
			this.spaceMap.touchDragged(x, y, pointer);
		}
		
		if (this.paramList != null) {
			this.paramList.touchDragged(x, y, pointer);
		}
	}

	@Override
	public final void touchUp(float x, float y, int pointer, int button) {
		// A release inside the list clears the map's sector highlights, when a map is set, before
		// the list handles it.
		super.touchUp(x, y, pointer, button);
		
		if (this.spaceMap != null) {
			this.spaceMap.touchUp(x, y, pointer, button);
		}
			
		if (this.paramList != null) {
			if (this.spaceMap != null && this.paramList.isPointInView(x, y))
				this.spaceMap.resetSectorColors();
			this.paramList.touchUp(x, y, pointer, button);
		}
	}


	@Override
	protected final void update(float f) {
		super.update(f);
		
		if (this.paramList != null) {
			this.paramList.update(f);
		}
		
		// Each frame, every DualButtonItem in every mission entry gets a chance to update the map.
		// The loop does not stop at the first change.
		if (this.spaceMap != null && this.paramList != null) {
			boolean changed = false;
			
			for (LayoutItem item: this.paramList.getLayout())
			{
				if (item instanceof MissionEntry) {
					for (HudElement item2: ((MissionEntry) item).items) {
						if (item2 instanceof DualButtonItem) {
							if (((DualButtonItem) item2).handleMapTouch(this.spaceMap))
								changed = true;
						}
					}
				}
			}
			
			// The map texture is rebuilt at most once per frame, and only when something changed.
			if (changed)
				this.spaceMap.buildTexture();
		}
		
	}

	@Override
	protected final void onMouseMoved(int screenX, int screenY) {
		super.onMouseMoved(screenX, screenY);
		
		if (this.paramList != null) {
			this.paramList.mouseMoved(screenX, screenY);
		}
	}

	@Override
	protected final void onScrolled(int amount) {
		super.onScrolled(amount);
		
		if (this.paramList != null) {
			this.paramList.scrolled(amount);
		}
	}

	public final void setStarMap(StarMap starMap2) {
		this.starMap = starMap2;
	}
	
	/**
	 * Posts a PopupDismissTask for the first list entry, which runs later on the application
	 * thread. It assumes item 0 is a MissionEntry.
	 */
	public final void activateFirst() {
		if (this.paramList != null) {
			if (this.paramList.getLayout().size() > 0) {
				MissionEntry firstEntry = (MissionEntry) this.paramList.getItem(0);
				
				Gdx.app.postRunnable(new PopupDismissTask(this, firstEntry));
			}
		}
	}
	
	/**
	 * Queues a label row with one icon and a number; it appears at the next open.
	 */
	public final void addIconItem(String label, FrameAnimation icon, int count) {
		String text = Integer.toString(count);
		MissionRowLabel item = new MissionRowLabel(icon);
		item.layoutText(label, Texts.Font.Basic);
		item.setText(text);
		
		this.extraItems.add(item);
	}


	public final void addDoubleIconItem(String label, FrameAnimation icon, int count, FrameAnimation icon2, int count2) {
		String text = Integer.toString(count);
		String text2 = Integer.toString(count2);
		MissionRowLabel item = new MissionRowLabel(icon, icon2);
		
		item.layoutText(label, Texts.Font.Basic);
		item.setTexts(text, text2);
		
		this.extraItems.add(item);
		
	}


	/**
	 * Editor mode builds a StoryPopup instead. The result is queued and also returned, so the
	 * caller can fill in its texts and images.
	 */
	public final StoryIllustration addStoryIllustration() {
		StoryIllustration result;
		
		if (JumpGame.editorMode) {
			result = new StoryPopup(this.getStage());
		} else {
			result = new StoryIllustration(this.getStage());
		}
		
		this.extraItems.add(result);
		
		return result;
	}

	/**
	 * Editor mode uses CharacterSpeechItem; either way the line is queued for the next open, where
	 * its width plus 380 can widen the frame.
	 */
	public final void addCharacterDialog(Dialogs.Character character, String text) {
		AnimatedDialogLine item;
		
		if (JumpGame.editorMode) {
			item = new CharacterSpeechItem(character, text, Texts.Font.Thin);
		} else {
			item = new AnimatedDialogLine(character, text, Texts.Font.Thin);
		}
		this.extraItems.add(item);
	}
	
	public final void addImageDialog(String animation, String text, float scale) {
		FrameAnimation animation2 = Game.audio.getAnimation(animation, false);
		
		AnimatedDialogLine item = new AnimatedDialogLine(animation2, text, Texts.Font.Thin, -70.0f);
		this.extraItems.add(item);
	}


	/**
	 * The counter gets the current yes button as its accept button, so it must be added after any
	 * button swap; in editor mode open lifts it 30 px.
	 */
	public final void addCostItem(String text, String text2, ShipAiState aiState) {
		FrameAnimation icon = Game.audio.getAnimation("turnLimitIcon", false);
		FrameAnimation icon2 = Game.audio.getAnimation("scrapIcon", false);
		MissionCounterPopup counter = new MissionCounterPopup(text, text2, aiState, icon, icon2, this.getStage());
		
		counter.setAcceptButton(this.yesButton);
		this.extraItems.add(counter);
	}
	
	/**
	 * Shows the AI state's mercenary turn count next to the turn icon.
	 */
	public final void addTurnsItem(String text, ShipAiState aiState) {
		FrameAnimation icon = Game.audio.getAnimation("turnLimitIcon", false);
		MissionRowLabel item = new MissionRowLabel(icon);
		
		item.layoutText(text, Texts.Font.Basic);
		item.setText(Integer.toString(aiState.getMercenaryTurns()));
		
		this.extraItems.add(item);
		
	}

	/**
	 * Mission selects the fixed list layout, Story moves the button and drops the frame, HireMerc
	 * draws the radar, and Reward is set by the reward constructor.
	 */
	public enum DialogPopupType {
	    Mission,
	    Reward,
	    Question,
	    MissionCompleted,
		MissionFailed,
	    Report,
	    HireMerc,
	    Story;
	}

	/**
	 * Element that shows the text and image chosen by the active StoryType, loading images by name
	 * into a cache shared by all topics.
	 */
	public static class StoryIllustration extends TextLabel
	{
		public StoryIllustration(ActorGroup group) {
			actorGroup = group;
		
			// The text wraps at 1000 px in a window. In fullscreen it wraps at 70% of the screen
			// width but not below 1000; for example, 1920 gives 1344, and 1280 gives 896, raised
			// to 1000.
			if (!JumpGame.fullscreen) {
				this.maxWidth = 1000;
			} else {
				this.maxWidth = Gdx.graphics.getWidth() * 0.7f;
				this.maxWidth = Math.max(1000, maxWidth);
			}
			this.popupBox = Game.audio.getNinePatch("popupBox9");
			this.layoutText("", Texts.Font.Basic);
		}

	    public void setType(StoryType type) {
    	
	    	// Selecting the active type again toggles it off and clears the text, which hides the
	    	// text box in draw.
	    	if (this.storyType == type) {
				this.storyType = null;
				this.text = null;
	    	} else {
	        	this.storyType = type;
				// A Bio topic also shows the Head image above the text.
				if (storyType == StoryType.Bio) {
					headImage = getImage(this.imageByType.get(StoryType.Head));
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
							// Integer screen width is divided by the float frame width, so the scale
							// is fractional.
							imageScale = Gdx.graphics.getWidth()/this.image.getFrameWidth(0);
						} else {
							// In a window, the image is fitted to 1280 px; for example, a 640-wide
							// frame gets scale 2.
							imageScale = 1280.0f/this.image.getFrameWidth(0);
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
				this.posX = Settings2.halfWidth + Settings2.screenOffsetX;
	    		this.posY = Settings2.halfHeight + Settings2.screenOffsetY;
	    	}
		}
	
		/**
		 * Measures the wrapped text and centres it 20 px left of the screen centre. The frame sits
		 * 63 px above screenOffsetY with 50 px of padding, and the text top is one line plus the
		 * text height above that base.
		 */
		protected void layoutText(String n)
		{
			TextBounds bounds = TextBounds.measureWrapped(font, n, maxWidth);

			float centerX;
			if (JumpGame.fullscreen) {
				centerX = Gdx.graphics.getWidth()/2;
			} else {
				centerX = Settings2.halfWidth + Settings2.screenOffsetX;
			}
			this.text = n;
			this.offsetX = centerX - 20 - bounds.width / 2f;
	        this.offsetY = lineHeight + (Settings2.screenOffsetY + 63) + bounds.height;
			this.popupBox.setFrameSize(bounds.width + 50, bounds.height + 50);
			this.popupBox.setOffsetF(centerX - 20, bounds.height/2f + (Settings2.screenOffsetY + 63));
		
			if (headImage != null) {
				// The head image, drawn at 1.5 scale, is placed above the top of the text.
				this.headY = offsetY + headImage.getFrameHeight(0) * 1.5f /2 + 50;
			}
		}

		@Override
		public void draw(SpriteBatch batch)
		{
			// Preloading runs on each draw, so images are loaded gradually while the illustration
			// is visible.
			preloadNext();
		
			this.font.setColor(this.color);
			if (image != null) {
				this.image.draw(0, this.posX, this.posY, imageScale, 0, batch);
			}
		
			if (headImage != null) {
				this.headImage.draw(0, this.posX, this.headY, 1.5f, 0, batch);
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
			// The counter keeps rising until a load happens; once past 5, every call scans for the
			// first uncached image, loads it and restarts the count.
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
		public final void release()
		{
			// Every cached image is handed back to the audio library, including ones loaded only
			// by preloading.
			super.release();
			for (FrameAnimation animation: imageCache.values()) {
				Game.audio.releaseAnimation(animation);
			}
		}
	
		/**
		 * captionX is fixed at 15, and captionY is y plus one line height.
		 */
		public final void setCaption(String text, int x, int y) {
			this.caption = text;
	        this.captionX = 15;
	        this.captionY = (int) (y + this.lineHeight);
		}
	
		public final void putText(String text, StoryType type) {
			this.textByType.put(type, text);
		}
	
		/**
		 * Adds a clickable widget to the actor group whose listener and attachment both refer to
		 * the given StoryType.
		 */
		public void addOption(String option, float margin, float d, StoryType undo) {
			Widget textLabel = new Widget(margin, d, option);
			textLabel.setClickListener(new StoryTypeClickListener(this, undo));
			this.actorGroup.addActor(textLabel);
		
			textLabel.setAttachment(new StoryTypeToggle(this, undo, textLabel));
		}

		public final void putImage(StoryType type, String image) {
			this.imageByType.put(type, image);
		}
	
		public void onEnemy(MapParameters.Enemy enemy, String faction, String shipName) {
		
		}
	
		/**
		 * A null name gives null. Otherwise the cache is checked first and a miss triggers a load.
		 */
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
		 * Tries the name as given, then under "exported/". If both fail, it prints the trace,
		 * returns null and caches nothing, so a later call retries.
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

		/**
		 * Keyed by image name, so topics that share an image load it once.
		 */
		protected Map<String, FrameAnimation> imageCache = new HashMap<String, FrameAnimation>();

		protected Map<StoryType, String> textByType = new HashMap<StoryType, String>();
		protected Map<StoryType, String> imageByType = new HashMap<StoryType, String>();
		protected ActorGroup actorGroup;
		protected StoryType storyType;
	
		protected FrameAnimation image;
		protected FrameAnimation headImage;
		protected int tickCounter;
		protected NinePatchFrame popupBox;
		protected float imageScale;
		protected float headY;
		protected String caption;
		protected int captionX;
		protected int captionY;

		/**
		 * Head is not shown as a topic by itself in setType; it supplies the portrait for Bio.
		 */
		public enum StoryType {
		    Mission,
		    Bio,
		    Story,
		    Head
		}
	}
}
