/*
 * Models one slot of the upgrade screen. A slot holds a Targetable and derives an icon, a
 * background, count text and a level value from it, then draws a fixed frame plus an overlay at
 * the item's current position. The overlay leaves home while held or pushed aside during a drag,
 * and glides back over one second after deselect. The glide and the selection scroll are driven by
 * update, which forwards the frame time to setAlpha. layoutAgainst turns this slot's item and an
 * optional partner slot's item into the two numbers of an UpgradeCostPopup, with signs set by the
 * Shop or Player type.
 */
package fi.braretec.jump.hud;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;

import fi.braretec.framework.animation.Bone;
import fi.braretec.framework.animation.BoneAnimation;
import fi.braretec.framework.animation.FrameAnimation;
import fi.braretec.framework.collision.Rectangle;
import fi.braretec.framework.geometry.GeometryUtils;
import fi.braretec.framework.library.TextBounds;
import fi.braretec.framework.screen.Updatable;
import fi.braretec.jump.JumpGame;
import fi.braretec.jump.hud.UpgradeScreen.InvType;
import fi.braretec.jump.txts.Texts.Font;
import fi.braretec.space.items.ItemStack;
import fi.braretec.space.items.ItemStacks;
import fi.braretec.space.items.StackProvider;
import fi.braretec.space.items.Targetable;
import fi.braretec.space.items.UpgradeModule;

public final class InventorySlot implements Updatable, UpgradeHudElement
{

    private float animTime;
    private ItemStack bonusItem;
    String countText;
    BitmapFont font;
    private float fontHeight;
    float textOffsetX;
    float textOffsetY;
    FrameAnimation itemAnimation;
    FrameAnimation levelAnimation;
    Targetable item;
    /**
     * Upper bound for scrollAmount, taken from the slot background's duration in attachItem.
     */
    private float maxOffset;
    /**
     * Time into the slot background animation; it grows while selected, shrinks otherwise, and is
     * kept between zero and just under maxOffset.
     */
    private float scrollAmount;
    /**
     * Set by setPosition and cleared by deselect; while set, the glide home pauses and isHeld
     * reports true.
     */
    boolean moved;
    private boolean selected;
    private float startX;
    private float startY;
    private boolean dragged;
    private boolean actionDone;
    private boolean highlighted;
    private boolean enabled;
    private String levelText;
    int level;
    final InvType invType;
    private final float baseX;
    private final float baseY;
    /**
     * Both constructors store the home x here and the home y in height; setAlpha and
     * setPositionAnimated use them as the target point.
     */
    final float width;
    final float height;
    private Rectangle bounds;
    private Color backgroundColor;
    private float posX;
    private float posY;
    /**
     * Seconds since the glide home began; it starts at 2 so nothing moves until deselect or a drag
     * resets it to 0.
     */
    private float timer;
    private float homeX;
    private float homeY;
    private float scale;
    private FrameAnimation animation;

    @Override
	public final boolean isSelectable()
    {
        return enabled;
    }

    public final void setEnabled2(boolean enabled)
    {
        this.enabled = enabled;
    }

    public final void setAnimation(FrameAnimation animation)
    {
        this.animation = animation;
    }

    public InventorySlot(Bone bone, float offsetX, float offsetY, InvType invType)
    {
        this.invType = invType;
        BoneAnimation boneanimation = new BoneAnimation(bone, "");
        animation = boneanimation.buildAnimation();
        baseX = offsetX;
        baseY = offsetY;
        // The hit box is 90% of the first frame's size, centred on the bone position.
        float height = animation.getFrameWidth(0.0F) * 0.9F;
        float width = animation.getFrameHeight(0.0F) * 0.9F;
        // offsetX cancels out, so this is the bone's x; the offsets only survive in baseX and
        // baseY.
        this.width = (offsetX + (bone.getX() - offsetX));
        this.height = (offsetY + (bone.getY() - offsetY));
        bounds = new Rectangle(this.width - height / 2.0F, this.height - width / 2.0F, height, width);
        backgroundColor = UpgradeScreen.grayColor;
        posX = this.width;
        posY = this.height;
        timer = 2.0F;
        homeX = this.width;
        homeY = this.height;
        if(JumpGame.editorMode)
            scale = UpgradeScreen.buttonScale;
        else
            scale = 1.0F;
    }
    
    public final UpgradeScreen.InvType getInvType()
    {
        return invType;
    }

    /**
     * Centres a slot of the given hit size on (x, y); it has no frame animation, so draw needs
     * setAnimation to be called first.
     */
    public InventorySlot(int x, int y, float width, float height, InvType invType)
    {
        this.invType = invType;
        baseX = x;
        baseY = y;
        this.width = x;
        this.height = y;
        bounds = new Rectangle((float)x - width / 2.0F, (float)y - height / 2.0F, width, height);
        backgroundColor = UpgradeScreen.grayColor;
        posX = this.width;
        posY = this.height;
        timer = 2.0F;
        homeX = x;
        homeY = y;
        if(JumpGame.editorMode)
            scale = UpgradeScreen.buttonScale;
        else
            scale = 1.0F;
    }

    @Override
	public final void attachItem(Targetable target)
    {
        item = target;
        // The level is recomputed for the new item before any text is built.
        updateLevel();
        countText = null;
        bonusItem = null;
        // A stack's count becomes the text, whether the item is itself a stack or provides one.
        if(target instanceof ItemStack)
            bonusItem = (ItemStack)target;
        else
        if(target instanceof StackProvider)
            bonusItem = ((StackProvider)target).getStack();
        if(bonusItem != null)
        {
            countText = Integer.toString(bonusItem.getCount());
            // The font is loaded once, on the first item that needs text.
            if(font == null)
            {
                font = JumpGame.texts.getDefaultFont(Font.Basic);
                fontHeight = JumpGame.texts.getFontSize(Font.Basic).y;
            }
        }
        textOffsetX = 20F;
        textOffsetY = 35F;
        if(JumpGame.editorMode)
            textOffsetY = 28F;
        // Upgrade modules show their upgrade points, replacing any count text.
        if(target instanceof UpgradeModule)
        {
            if(font == null)
            {
                font = JumpGame.texts.getDefaultFont(Font.Basic);
                fontHeight = JumpGame.texts.getFontSize(Font.Basic).y;
            }
            countText = Integer.toString(((UpgradeModule)target).upgradePoints);
        }
        // With text present, x is offset by minus half the text width: a string 24 pixels wide
        // gives -12. The y offset drops by 4.
        if(countText != null)
        {
            textOffsetX = -TextBounds.measure(font, countText).width / 2.0F;
            textOffsetY -= 4F;
        }
        itemAnimation = UpgradeScreen.getItemIcon(target);
        levelAnimation = UpgradeScreen.getSlotBackground(target);
        // The selection scroll restarts for each item; maxOffset keeps its old value when the item
        // has no slot background.
        scrollAmount = 0.0F;
        if(levelAnimation != null)
            maxOffset = levelAnimation.getDuration();
    }

    /**
     * level is the item's value times its stack count, halved with integer division in the Player
     * inventory. Value 7 in a stack of 3 gives 21, or 10 in a Player slot; an empty slot gives 0
     * and no text.
     */
    private void updateLevel()
    {
        if(item != null)
        {
            int levelPoints = item.getValue();
            ItemStack itemstack = ItemStacks.asStack(item);
            if(itemstack != null)
                levelPoints *= itemstack.getCount();
            if(invType == UpgradeScreen.InvType.Player)
                levelPoints /= 2;
            level = levelPoints;
            levelText = Integer.toString(levelPoints);
        } else
        {
            level = 0;
            levelText = null;
        }
    }

    @Override
	public final boolean hitTest(float x, float y)
    {
        return bounds.contains(x, y);
    }

    @Override
	public final void draw(SpriteBatch batch)
    {
        // The frame is drawn at the home point, so it stays put while the overlay at posX/posY
        // moves.
        animation.draw(animTime, homeX, homeY, batch);
    }

    @Override
	public final void deselect()
    {
        // Clears the hold and drag state and restarts the glide home from the current position.
        moved = false;
        dragged = false;
        timer = 0.0F;
        startX = posX;
        startY = posY;
    }

    @Override
	public final void setPosition(float posX, float posY)
    {
        // A direct move marks the slot as held, which pauses the glide until deselect.
        this.posX = posX;
        this.posY = posY;
        moved = true;
    }

    @Override
	public final Targetable getItem()
    {
        return item;
    }

    @Override
	public final void drawOverlay(SpriteBatch batch)
    {
        if(itemAnimation != null)
        {
            // Without a slot background, the batch is tinted with backgroundColor (white when
            // selected, gray otherwise), and that tint also applies to the item icon drawn next.
            if(levelAnimation != null)
                levelAnimation.draw(scrollAmount, posX, posY, scale, 0.0F, batch);
            else
                batch.setColor(backgroundColor);
            itemAnimation.setFlipped(false);
            itemAnimation.draw(0.0F, posX, posY, scale, 0.0F, batch);
            if(countText != null)
            {
                font.setColor(Color.WHITE);
                if(JumpGame.editorMode)
                    font.draw(batch, countText, posX + textOffsetX, posY + fontHeight + textOffsetY);
                else
                font.draw(batch, countText, posX + textOffsetX, posY + fontHeight + textOffsetY);
            }
        }
    }

    @Override
	public final void setEnabled(boolean selected)
    {
        // Sets the selected state, which picks the tint and the direction setAlpha scrolls;
        // deselecting also clears actionDone.
        if(selected)
            backgroundColor = UpgradeScreen.whiteColor;
        else
            backgroundColor = UpgradeScreen.grayColor;
        this.selected = selected;
        if(!this.selected)
            actionDone = false;
    }

    @Override
	public final void setAlpha(float delta)
    {
        // With delta 0.1, a selected slot's scrollAmount rises by 0.1 and an unselected one falls
        // by 0.1.
        if(selected)
            scrollAmount += delta;
        else
            scrollAmount -= delta;
        // When neither held nor dragged, the position is interpolated from the start point to home
        // while timer is below 1, so the glide lasts one second.
        if(!moved && !dragged)
        {
            timer += delta;
            if(timer < 1.0F)
            {
                posX = UpgradeScreen.interpolation.apply(startX, width, timer);
                posY = UpgradeScreen.interpolation.apply(startY, height, timer);
            }
        }
        if(scrollAmount > maxOffset)
            scrollAmount = maxOffset - 1.0E-005F;
        if(scrollAmount < 0.0F)
            scrollAmount = 0.0F;
    }

    @Override
	public final void setPositionAnimated(float fromX, float fromY, boolean dragged)
    {
        this.dragged = dragged;
        if(dragged)
        {
            timer = 0.0F;
            moved = false;
            // GeometryUtils.tmp is a shared scratch vector, set to home here before the distance
            // and move.
            float direction = GeometryUtils.angleBetweenPoints(fromX, fromY, width, height);
            GeometryUtils.tmp.x = width;
            GeometryUtils.tmp.y = height;
            // The overlay moves 70 minus the pointer's distance from home: a pointer 30 away moves
            // it 40. A pointer more than 70 away returns early, with timer and moved already
            // reset.
            float moveAmount = 70F - GeometryUtils.tmp.dst(fromX, fromY);
            if(moveAmount < 0.0F)
                return;
            GeometryUtils.moveInDirection(GeometryUtils.tmp, direction, false, moveAmount);
            posX = GeometryUtils.tmp.x;
            posY = GeometryUtils.tmp.y;
            startX = posX;
            startY = posY;
        }
    }

    @Override
	public final Vector2 getPosition()
    {
        return new Vector2(posX, posY);
    }

    @Override
	public final void setCenter(Vector2 position)
    {
        // Only the glide start changes; posX/posY follow on later setAlpha calls while timer is
        // below 1.
        startX = position.x;
        startY = position.y;
    }

    @Override
	public final float getX()
    {
        return posX;
    }

    @Override
	public final float getY()
    {
        return posY;
    }

    @Override
	public final boolean isActionDone()
    {
        return actionDone;
    }

    @Override
	public final void setVisible(boolean visible)
    {
        // Copies the selected flag into actionDone and recomputes the level and its text from the
        // current item.
        actionDone = selected;
        level = 0;
        levelText = null;
        updateLevel();
    }

    @Override
	public final boolean isComplete()
    {
        // Reports the focus flag set by setFocused.
        return highlighted;
    }

    @Override
	public final void update(float deltaTime)
    {
        setAlpha(deltaTime);
    }

    @Override
	public final boolean isHeld()
    {
        return moved;
    }

    @Override
	public final void setFocused(boolean highlighted)
    {
        this.highlighted = highlighted;
    }

    /**
     * Shop items count as minus their value and upgrade value; Player items count as the screen's
     * getItemHalfWidth and getItemHalfHeight results. Each is multiplied by its stack count, and
     * the popup shows this slot's numbers plus the partner's. A lone Shop item of value 10,
     * upgrade value 4 and stack count 3 gives (-30, -12).
     */
    public final void layoutAgainst(UpgradeCostPopup popup, UpgradeHudElement element)
    {
        int leftValue = 0;
        int rightValue = 0;
        int otherLeftValue = 0;
        int otherRightValue = 0;
        InventorySlot otherSlot;
        // An element that is not an InventorySlot counts as having no partner.
        if(element instanceof InventorySlot)
            otherSlot = (InventorySlot)element;
        else
            otherSlot = null;
        if(invType == UpgradeScreen.InvType.Shop)
        {
            if(otherSlot == null)
            {
                if(item != null)
                {
                    leftValue = -item.getValue();
                    rightValue = -item.getUpgradeValue();
                    ItemStack itemstack1 = ItemStacks.asStack(item);
                    if(itemstack1 != null)
                    {
                        leftValue *= itemstack1.getCount();
                        rightValue *= itemstack1.getCount();
                    }
                }
            } else
            {
                // This slot's item counts only when the partner is a Player slot; the partner's
                // item always counts, positively.
                if(otherSlot.invType == UpgradeScreen.InvType.Player && item != null)
                {
                    leftValue = -item.getValue();
                    rightValue = -item.getUpgradeValue();
                    ItemStack itemstack2 = ItemStacks.asStack(item);
                    if(itemstack2 != null)
                    {
                        leftValue *= itemstack2.getCount();
                        rightValue *= itemstack2.getCount();
                    }
                }
                if(otherSlot.item != null)
                {
                    otherLeftValue = UpgradeScreen.getItemHalfWidth(otherSlot.item);
                    otherRightValue = UpgradeScreen.getItemHalfHeight(otherSlot.item);
                    ItemStack itemstack3 = ItemStacks.asStack(otherSlot.item);
                    if(itemstack3 != null)
                    {
                        otherLeftValue *= itemstack3.getCount();
                        otherRightValue *= itemstack3.getCount();
                    }
                }
            }
        } else if(invType == UpgradeScreen.InvType.Player)
        {
            if(otherSlot == null)
            {
                if(item != null)
                {
                    leftValue = UpgradeScreen.getItemHalfWidth(item);
                    rightValue = UpgradeScreen.getItemHalfHeight(item);
                    ItemStack itemstack4 = ItemStacks.asStack(item);
                    if(itemstack4 != null)
                    {
                        leftValue *= itemstack4.getCount();
                        rightValue *= itemstack4.getCount();
                    }
                }
            } else
            {
                // The mirror case: this Player item counts only against a Shop partner, and the
                // partner's item counts negatively.
                if(otherSlot.invType == UpgradeScreen.InvType.Shop && item != null)
                {
                    leftValue = UpgradeScreen.getItemHalfWidth(item);
                    rightValue = UpgradeScreen.getItemHalfHeight(item);
                    ItemStack itemstack5 = ItemStacks.asStack(item);
                    if(itemstack5 != null)
                    {
                        leftValue *= itemstack5.getCount();
                        rightValue *= itemstack5.getCount();
                    }
                }
                if(otherSlot.item != null)
                {
                    otherLeftValue = -otherSlot.item.getValue();
                    otherRightValue = -otherSlot.item.getUpgradeValue();
                    ItemStack itemstack6 = ItemStacks.asStack(otherSlot.item);
                    if(itemstack6 != null)
                    {
                        otherLeftValue *= itemstack6.getCount();
                        otherRightValue *= itemstack6.getCount();
                    }
                }
            }
        }
        // Slot types other than Shop and Player leave both numbers at zero.
        popup.setValues(leftValue + otherLeftValue, rightValue + otherRightValue);
    }

}
