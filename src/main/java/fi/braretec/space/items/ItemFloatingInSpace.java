/*
 * Entities that drift in space: a crate or surprise stash wrapping a Targetable item, a valued
 * pickup (scrap, upgrade points, repair kit, unlock box), or a decoration named by its animation.
 * Every constructor starts the body at a random offset within ±200 on each axis, with a random
 * spin that update slows on each call. update expires the entity once it leaves the AiFactory
 * bounds. An optional HazardEffect is advanced in update and drawn behind and in front of the
 * item. save writes the type, then either the content or the initial value, then the position;
 * load expects an object already built with the same type.
 */
package fi.braretec.space.items;

import fi.braretec.framework.Game;
import fi.braretec.framework.animation.PartGroup;
import fi.braretec.framework.animation.FrameAnimation;
import fi.braretec.framework.collision.Circle;
import fi.braretec.framework.entity.Entity;
import fi.braretec.framework.graphics.Renderer;
import fi.braretec.framework.persistence.DataSerializer;
import fi.braretec.framework.screen.BaseScreen;
import fi.braretec.framework.screen.TransitionCallback;
import fi.braretec.jump.data.Dialogs;
import fi.braretec.jump.data.Dialogs.Character;
import fi.braretec.jump.data.Dialogs.CharacterParticipant;
import fi.braretec.jump.data.Dialogs.DialogData;
import fi.braretec.jump.data.Dialogs.DiscussionDialog;
import fi.braretec.space.effects.HazardEffect;
import fi.braretec.space.effects.Placeable;
import fi.braretec.space.entities.AiFactory;
import fi.braretec.utils.XmlNode;

/**
 * Collectible or decorative object drifting in space.
 */
public class ItemFloatingInSpace extends Entity implements DataSerializer, Placeable {
    protected float spinSpeed;
    protected boolean outOfBounds;
    protected AttractionVector body;
    protected HazardEffect callback;
    /**
     * Starts equal to value; setAmount may change it, while initialValue keeps the constructor's
     * value for save.
     */
    protected int amount;
    TimedEvent animator;
    protected final ItemFloatingInSpace.Type type;
    protected int value;
    protected int initialValue;
    protected FrameAnimation animation;
    protected boolean animated;
    protected boolean collectible;
    protected Targetable content;

    // builds one dialog line spoken by the given character
    protected static Dialogs.DialogData createDialogLine(Dialogs.Character character, String id) {
        final Dialogs.CharacterParticipant participant = new Dialogs.CharacterParticipant(character);
        final Dialogs.DialogData line = new Dialogs.DialogData();
        line.setParticipant(participant);
        line.text.id = id;
        return line;
    }

    /**
     * Lines are shown in the order given, the callback is set only when non-null, and the popup
     * goes through BaseScreen's request queue.
     */
    protected static void showDialog(TransitionCallback listener, Dialogs.DialogData... lines) {
        final Dialogs.DiscussionDialog td = new Dialogs.DiscussionDialog();
        for (Dialogs.DialogData l : lines) {
            td.getElements().add(l);
        }
        if (listener != null) {
            td.setCallback(listener);
        }
        BaseScreen.enqueueRequest(td.toPopup());
    }

    public ItemFloatingInSpace(Targetable content) {
        this(content, false);

    }

    /**
     * content must not be null, since its placement is reset to the origin at once. A surprise
     * makes an animated stash; otherwise it is a crate that draws only its first frame.
     */
    public ItemFloatingInSpace(Targetable content, boolean surprise) {
        if (surprise) {
            this.type = ItemFloatingInSpace.Type.Stash;
            animation = Game.audio.getAnimation("surpriseBoxFull", false);
            animated = true;
            animation.setFlipped(true);
        } else {
            this.type = ItemFloatingInSpace.Type.Item;
            animation = Game.audio.getAnimation("crate1", false);
        }
        this.content = content;
        this.content.setPlacement(0, 0, 0);
        initPhysics();
    }

    public final void setAmount(int amount) {
        this.amount = amount;
    }

    public final int getAmount() {
        return amount;
    }

    public final void setCallback(HazardEffect callback) {
        this.callback = callback;
    }

    private void initPhysics() {
        body = new AttractionVector();
        setBehavior(body);
        body.setMoving(true);
        // Each axis gets a start offset in [-200, 200), and the spin falls in [-1000, 1000).
        behavior.setPosition(Game.random.nextFloat() * 400 - 200, Game.random.nextFloat() * 400 - 200);
        setShape(new Circle(0, 0, 10));
        spinSpeed = Game.random.nextFloat() * 2000 - 1000;
    }

    /**
     * Used for decorations: the animation is looked up by name and played, and collectible stays
     * false.
     */
    public ItemFloatingInSpace(ItemFloatingInSpace.Type type, String resource) {
        initPhysics();
        this.type = type;
        animation = Game.audio.getAnimation(resource, false);
        animation.setFlipped(true);
        animated = true;
    }

    public ItemFloatingInSpace(ItemFloatingInSpace.Type type, int value) {
        initPhysics();
        this.type = type;
        this.value = value;
        // what a collecting ship takes in (scrap, upgrade points, the blueprint's loadout id) is its amount
        amount = value;
        initialValue = value;
        if (this.type == ItemFloatingInSpace.Type.Scrap) {
            // nextInt(5) + 1 picks one of five debris animations, numbered 1 to 5.
            int i = Game.random.nextInt(5) + 1;
            animation = Game.audio.getAnimation("cdebris" + i, false);
            animation.setFlipped(false);
            animated = false;
            collectible = true;
        } else if (this.type == ItemFloatingInSpace.Type.UpgradePoints) {
            animation = Game.audio.getAnimation("upgradePoint", false);
            animation.setFlipped(true);
            animated = true;
            collectible = true;
        } else if (this.type == ItemFloatingInSpace.Type.Repair) {
            animation = Game.audio.getAnimation("repairKit", false);
            animation.setFlipped(true);
            animated = true;
            collectible = true;
        }
        // unlock box
        else if (this.type == ItemFloatingInSpace.Type.BP) {
            animation = Game.audio.getAnimation("shipUnlockCrate1", false);
            animation.setFlipped(true);
            animated = true;
            collectible = true;
        }
    }

    public final int getValue() {
        return value;
    }

    public final ItemFloatingInSpace.Type getType() {
        return type;
    }

    @Override
    public void draw(Renderer g) {
        if (callback != null) {
            callback.renderBack(g);
        }
        // Animated items play by elapsed time; the others always draw their first frame.
        if (animated) {
            g.drawFrameRotated(animation, elapsed, position.x, position.y, rotation);
        } else {
            g.drawFrameAlpha(animation, 0, PartGroup.WHITE_BITS, position.x, position.y, 1, 1, rotation);
        }
        if (callback != null) {
            callback.renderFront(g);
        }

    }


    @Override
    public void update(float delta) {
        super.update(delta);
        if (callback != null) {
            callback.advance(delta);
        }
        // Spin decays toward zero in proportion to delta: at delta 0.1 a spin of 1000 drops to 900
        // before it turns the item.
        spinSpeed += (0f - spinSpeed) * delta;
        rotation += spinSpeed * delta;
        // The item expires when it is outside the bounds on either axis.
        if ((position.x < AiFactory.minX || position.x > AiFactory.maxX)
                || (position.y < AiFactory.minY || position.y > AiFactory.maxY)) {
            dead = true;
            outOfBounds = true;
        }
        if (animator != null)
            animator.update(delta);
    }



    @Override
    public final boolean isExpired() {
        // Only leaving the bounds or setOffscreen makes it expired; dead alone does not.
        return outOfBounds;
    }

    public final void setOffscreen(boolean outOfBounds) {
        this.outOfBounds = outOfBounds;
    }

    public final Targetable getContent() {
        return content;
    }

    public final void setBodyActive(boolean active) {
        body.setMoving(active);
    }

    @Override
    public final FrameAnimation getAnimation() {
        return animation;
    }

    @Override
    public final void setListener(HazardEffect callback) {
        // Works only as a detach: the callback is cleared when the same instance is passed, and
        // nothing is ever assigned here.
        if (this.callback == callback) {
            this.callback = null;
        }
    }

    public final int getInitialValue() {
        return initialValue;
    }

    /**
     * Folds the steering offset into the position and keeps a tenth of it: position (100, 50) with
     * offset (20, -10) becomes (120, 40) with offset (2, -1). The item also turns by one full
     * spinSpeed and keeps a tenth of its spin.
     */
    public final void bounce() {
        float die = position.x;
        float bounce = position.y;
        float nX = die + behavior.getX();
        float nY = bounce + behavior.getY();
        behavior.setPosition(behavior.getX() * 0.1f, behavior.getY() * 0.1f);
        setPosition(nX, nY);
        setRotation(getRotation() + spinSpeed);
        spinSpeed *= 0.1f;
    }

    @Override
    public void save(XmlNode en) {
        // Item and Stash save their content, which the cast requires to be a BaseItem; other types
        // save initialValue as n. Coordinates are truncated to int, so 12.9 is written as 12.
        en.setAttribute("t", type);
        if (type == ItemFloatingInSpace.Type.Item || type == ItemFloatingInSpace.Type.Stash) {
            if (content != null) {
                ((BaseItem) content).markSaved();
                content.save(en);
            }
        } else {
            en.setAttribute("n", initialValue);
        }
        en.setAttribute("x", (int) position.x);
        en.setAttribute("y", (int) position.y);
        if (type == ItemFloatingInSpace.Type.Decoration) {
            en.setAttribute("an", animation.name);
        }
    }

    /**
     * The type is not read back, since it comes from the constructor; bounce then adds the
     * steering offset from initPhysics to the loaded position.
     */
    @Override
    public void load(XmlNode en) {
        position.x = en.getInt("x");
        position.y = en.getInt("y");
        setPosition(position.x, position.y);
        bounce();
        if (type == ItemFloatingInSpace.Type.Decoration) {
            animation = Game.audio.getAnimation(en.getAttribute("an"), false);
            animation.setFlipped(true);
            animated = true;
        }
    }

    /**
     * Empty here; subclasses may override it.
     */
    public void onSpawn() {
    }

    public final boolean isCollectible() {
        return collectible;
    }

    public final void setCollectible(boolean collectible) {
        this.collectible = collectible;
    }

    /**
     * Item and Stash keep Targetable content for save; every other type stores a value instead.
     */
    public enum Type {Item, Scrap, UpgradePoints, Repair, Stash, Decoration, BP}

    public enum StashType {Mission, FighterTrap, NukeTrap, EMPTrap, Empty, SummonTrap}
}
