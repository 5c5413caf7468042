/*
 * Builds one ship entity from its parts and a loadout, then keeps its installed items, stored
 * inventory, followers and turret targets in step. loadFromLoadout assembles the body animation,
 * break-up pieces, trails and decoration sprites from the parts. It then fills the Core and Engine
 * slots, adds a motor, resources and upgrades, and may auto-fit stored items. Installed items sit
 * in the inherited items list and are tied to slots through attachItem and removeItem, while
 * loadout inventory items are only built on the first getInventory call. Repair, hangar, follower
 * and targeting helpers walk the installed items on every call, and getAmmo caches a score that
 * addItem clears. save writes the fit only when computeModuleHash differs from the value taken at
 * updateModuleHash, and load either rebuilds from those entries or auto-fits.
 */
package fi.braretec.space.entities;

import fi.braretec.space.items.Turret$TurretType;
import fi.braretec.space.items.BaseWeapon$WeaponClass;
import fi.braretec.space.items.BaseWeapon$TargetingType;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

import fi.braretec.framework.Game;
import fi.braretec.framework.ai.State;
import fi.braretec.framework.animation.Bone;
import fi.braretec.framework.animation.BoneAnimation;
import fi.braretec.framework.animation.FrameAnimation;
import fi.braretec.framework.animation.PartGroup;
import fi.braretec.framework.collision.CompositeShape;
import fi.braretec.framework.collision.Shape;
import fi.braretec.framework.position.Positioned;
import fi.braretec.framework.geometry.GeometryUtils;
import fi.braretec.framework.graphics.SpriteElement;
import fi.braretec.framework.graphics.TrailEffect;
import fi.braretec.framework.library.Library;
import fi.braretec.jump.GameState;
import fi.braretec.jump.JumpGame;
import fi.braretec.jump.SideRegistry;
import fi.braretec.jump.ai.ShipAiState;
import fi.braretec.jump.data.JumpDataParser;
import fi.braretec.jump.data.JumpItemData;
import fi.braretec.jump.data.Upgrades;
import fi.braretec.jump.hud.ShipIconHud;
import fi.braretec.jump.map.StarMap;
import fi.braretec.jump.txts.Texts;
import fi.braretec.jump.entities.ShieldBoostScript;
import fi.braretec.space.SceneNode;
import fi.braretec.space.effects.HazardEffect;
import fi.braretec.space.effects.ShipExplosion;
import fi.braretec.space.items.ItemStack;
import fi.braretec.space.items.BaseWeapon;
import fi.braretec.space.items.ChargeBeamWeapon;
import fi.braretec.space.items.Cargo;
import fi.braretec.space.items.CollisionWeapon;
import fi.braretec.space.items.BaseItem;
import fi.braretec.space.items.Hangar;
import fi.braretec.space.items.ItemStacks;
import fi.braretec.space.items.ItemFloatingInSpace;
import fi.braretec.space.items.DrainBeam;
import fi.braretec.space.items.Motor;
import fi.braretec.space.items.ItemStats;
import fi.braretec.space.items.SpreadWeapon;
import fi.braretec.space.items.Shield;
import fi.braretec.space.items.EnergyCore;
import fi.braretec.space.items.Targetable;
import fi.braretec.space.items.ToggleModule;
import fi.braretec.space.items.CooldownModule;
import fi.braretec.space.items.Turret;
import fi.braretec.space.items.WeaponControl;
import fi.braretec.space.managers.CollidableEffects;
import fi.braretec.space.managers.EntityManager;
import fi.braretec.utils.XmlNode;

import java.util.Iterator;
import fi.braretec.jump.data.JumpItemData$ItemAttribute;
import fi.braretec.jump.data.JumpItemData$ItemData;
import fi.braretec.jump.data.Upgrades$Upgrade;

public class BasicShip extends SpaceShip {
    private String modelName;
    private String textureName;
    private ShipExplosion renderer;
    private ShipAttachment attachment;
    /**
     * AI state for hiring, evasion, cloaking and target sectors; null until initAi, setAiScript or
     * a load with lai set to 1.
     */
    private ShipAiState aiScript;
    /**
     * Taken from loadout.getOwnerId(); saved as "lod", and an id starting with "l" is registered
     * as a custom loadout on each save.
     */
    private String loadoutId;
    private Motor motor;
    /**
     * Loadout inventory items that wait here until getInventory first finds the inventory empty;
     * load drops them when it restores an inventory.
     */
    private Array<JumpItemData$ItemData> pendingItems;
    private final Array<ShipPart> parts;
    /**
     * Centering shift computed in loadFromLoadout; only its x is added to slot positions, because
     * part y values already carry the vertical shift.
     */
    private Vector2 offset;
    private ShipStats infoPanel;
    private EnergyCore core;
    private BaseWeapon weapon;
    private SlotLayout controller;
    /**
     * Passed to each turret mount's setFiring when the turret is attached and when
     * setTurretTargets releases it.
     */
    private boolean isFriendly;
    private boolean isAutoFire;
    private boolean isAutoAim;
    private ShipInventory inventory;
    /**
     * Told of every scooped item in collectItems; load installs a ShipCallbackImpl here.
     */
    ScoopListener listener;
    private Scrapper scrapper;
    /**
     * Null until the first addFollower2; any repair that collectItems can't apply to this ship
     * passes down this list in order.
     */
    private Array<SpaceShip> followers;
    /**
     * Hull maximum kept beside the inherited maxHealth; getAmmo takes 30% of it.
     */
    private int maxHealth2;
    /**
     * Accumulates update time so that updateBehaviour acts once per 0.5.
     */
    private float timer;
    public int huntTimer = -1;
    /**
     * Set only when setShape receives a CompositeShape; updateBehaviour turns it to the ship's
     * rotation.
     */
    private CompositeShape pulseForce;
    /**
     * Score cache for getAmmo, where 0 means not yet computed; addItem sets it back to 0.
     */
    private int cachedDifficulty;
    /**
     * Fit fingerprint from the last updateModuleHash; save compares the current fit against it to
     * decide whether to write the fitted items.
     */
    private long moduleHash;
    
    /**
     * Starts with no parts and a fresh inventory bound to this ship; the body is collidable and
     * pushable, with light damping and a radius of 15.
     */
    public BasicShip(SceneNode scene)
    {
        super(scene);
        this.parts = new Array<ShipPart>();
        // -1 is the no-order value that resetOrder and removeFollower restore, and save writes
        // "pa" only for other values.
        this.parentId = -1;
        this.setRadius(15);
        this.getBody().setDamping(0.1f);
        this.getBody().setCollidable(true);
        this.getBody().setPushable(true);
        this.inventory = new ShipInventory();
        this.inventory.setShip(this);
        this.dragFactor = 0.12f;
    }
    
    public final void setAiScript(final ShipAiState state)
    {
        this.aiScript = state;
    }
    
    /**
     * Clears the follow link in the same way removeFollower does, without touching any follower
     * list.
     */
    public final void resetOrder()
    {
        this.parentId = -1;
    }
    
    public final ShipAiState getAiScript()
    {
        return this.aiScript;
    }
    
    public final void setModelName(final String name) {
        this.modelName = name;
    }
    
    public final void setTextureName(final String name) {
        this.textureName = name;
    }
    
    /** The loadout's texture in place of the design's (setTextureName); the ship's breakup (renderer) is drawn from it. */
    public final void setSkin(final String skin) {
        this.textureName = skin;
        // renderer must already exist here; loadFromLoadout creates it before it reaches setSkin.
        this.renderer.setSpriteNames(this.modelName, skin);
    }
    
    public final ShipInventory getInventory() {
        // Loadout items are built lazily on the first call that finds the inventory empty. Setting
        // pendingItems to null makes this happen once, and load clears it too, so a restored
        // inventory is not topped up.
        if (this.inventory.getItems().size == 0 && this.pendingItems != null) {
            for (final JumpItemData$ItemData item : this.pendingItems) {
                this.inventory.createItem(item, this.owner);
            }
            this.pendingItems = null;
        }
        return this.inventory;
    }
    
    public final void setCore(final EnergyCore newCore) {
        this.core = newCore;
        // b is taken before the core changes and is true when the ship has no shields yet.
        boolean b = this.getShields() == null || this.getShields().size == 0;
        boolean core = false;
        if (newCore != null) {
            ShipPart corePart = null;
            // Picks the first part holding a Core slot, in part order and then slot order.
            // corePart stays null when no part has one, and null is then passed to attachPart.
            findCore: for (int i = 0; i < this.parts.size; ++i) {
                final ShipPart part = parts.get(i);
                for (int i2 = 0; i2 < part.getSlots().size; ++i2) {
                    if (((ShipSlot)part.getSlots().get(i2)).getType() == ShipSlot.Type.Core) {
                        corePart = part;
                        break findCore;
                    }
                }
            }
            newCore.attachPart(corePart);
            core = newCore.providesShield();
        }
        // A shield-giving core on a shieldless ship adds one shield at the core's local position.
        // Its capacity and regen come from the core's attributes, and it starts full: a
        // ShieldCapacity of 200 sets both the maximum and the current value to 200.
        if (core && b) {
            final Shield shield = new Shield(this.core.getPart(), 70);
            final int n = (int)this.core.getAttribute(JumpItemData$ItemAttribute.ShieldCapacity);
            shield.setMaxShield(n);
            shield.setRegenRate((int)this.core.getAttribute(JumpItemData$ItemAttribute.ShieldRegen));
            shield.setShield(n);
            shield.setPlacement(this.core.getLocalX(), this.core.getLocalY(), 0.0f);
            shield.setAngle(0.0f);
            this.addItem(shield);
            shield.initialize();
            this.core.initialize();
        }
        // Without a shield-giving core, including setCore(null) from removeItem, every existing
        // shield is removed; the loop ends only if removeItem takes each shield out of this same
        // array.
        if (!core && !b) {
            final Array<Shield> shields = this.getShields();
            if (shields != null) {
                while (shields.size > 0) {
                    this.removeItem(shields.get(0));
                }
            }
        }
    }
    
    public final EnergyCore getCore() {
        return this.core;
    }
    
    @Override
    public final void setShape(final Shape shape)
    {
        super.setShape(shape);
        // Keeping the composite reference lets updateBehaviour rotate the shape later.
        if (shape instanceof CompositeShape) {
            this.pulseForce = (CompositeShape)shape;
        }
    }
    
    @Override
    protected final void updateBehaviour(final float n)
    {
        super.updateBehaviour(n);
        // Acts only for ships with a composite shape. Each time timer passes 0.5 the shape is
        // turned and timer restarts at 0, so with steps of 0.2 the work happens on the third step,
        // at 0.6.
        if (this.pulseForce != null) {
            this.timer += n;
            if (this.timer > 0.5f) {
                this.pulseForce.setRotation(this.rotation);
                this.timer = 0.0f;
                if (this.inventory.getItems().size > 0) {
                    final Array<Targetable> stored = this.inventory.getItems();
                    for (int i = 0; i < stored.size; ++i) {
                        final Targetable item = stored.get(i);
                        // Only stored hangars that hold fighters are asked to refill, and each is
                        // updated with this step's delta.
                        if (item instanceof Hangar) {
                            final Hangar hangar = (Hangar)item;
                            if (hangar.getFighters().size > 0) {
                                hangar.requestRefill();
                                hangar.update(n);
                            }
                        }
                    }
                }
            }
        }
    }
    
    @Override
    public final void setParked(final boolean parked) {
        super.setParked(parked);
        // A living ship is restored to full scale, opaque white and visible; a dead one is left as
        // it is.
        if (this.getHealth() > 0) {
            this.scaleX = this.scaleY = 1.0f;
            this.setAlpha(PartGroup.WHITE_BITS);
            this.visible = true;
        }
        // an unparked ship (its sector's activation) is let go from the hold that setParkedFlag put it in
        if (!parked) {
            this.setFrozen(false);
        }
    }
    
    public final ShipStats getInfoPanel() {
        // Created on first use and reused on every later call.
        if (this.infoPanel == null) {
            this.infoPanel = new ShipStats(this);
        }
        final boolean debug = Game.debug;
        return this.infoPanel;
    }
    
    /**
     * Writes the hull maximum into both fields and fills current health to it.
     */
    public final void setMaxHealth(final int maxHealth2) {
        this.maxHealth2 = maxHealth2;
        this.health = maxHealth2;
        this.maxHealth = maxHealth2;
    }
    
    /**
     * Needs parts, modelName and textureName set beforehand, because all geometry comes from the
     * parts. A null loadout still builds the ship, with the "core" item, the fallback motor, no
     * auto-aim or auto-fire, and no auto-fit.
     */
    public void loadFromLoadout(final ShipData loadout)
    {
        // bone collects one child bone per part, posed at the part's position plus its animation's
        // offset, and becomes the ship's body animation.
        final Bone bone = new Bone();
        // This default hull applies only while the sprite and shape are being built. It is
        // replaced by loadout.getHealth() further down.
        this.maxHealth2 = 1000;
        (this.renderer = new ShipExplosion()).setSpriteNames(this.modelName, this.textureName);
        float minX = 0.0f;
        float maxX = 0.0f;
        float minY = 0.0f;
        float maxY = 0.0f;
        for (final ShipPart part : this.parts) {
            // A part without its own bone animation uses the one that Game.audio holds under the
            // part's name.
            BoneAnimation boneAnimation = part.getBoneAnimation();
            if (boneAnimation == null) {
                final String animationName = part.getName();
                boneAnimation = Game.audio.getBoneAnimation(animationName, false);
            }
            final Bone subBone = boneAnimation.getData().copyAtKeyframe(-1, true);
            final float boneX = part.getX() + boneAnimation.getData().getX();
            final float boneY = part.getY() + boneAnimation.getData().getY();
            subBone.setPosition(boneX, boneY);
            float boneAngle = 0.0f;
            // Only an enabled part's rotation is applied, to both its bone and its break-up piece;
            // other parts stay at angle 0.
            if (part.enabled) {
                boneAngle = part.getRotation();
                subBone.setRotation(part.getRotation());
            }
            subBone.applyCurrentKeyframe();
            bone.addChild(subBone);
            // The bounds start at 0, so the origin always lies inside them: parts at x -10 and 30
            // give minX -10 and maxX 30.
            if (part.getX() > maxX) {
                maxX = part.getX();
            }
            if (part.getX() < minX) {
                minX = part.getX();
            }
            if (part.getY() > maxY) {
                maxY = part.getY();
            }
            if (part.getY() < minY) {
                minY = part.getY();
            }
            // Each part also becomes one piece of the break-up renderer, at the same position and
            // angle as its bone.
            this.renderer
            .addPiece(boneX, boneY, boneAngle, part);
        }
        bone.applyCurrentKeyframe();
        final BoneAnimation boneAnimation2 = new BoneAnimation(bone,
                "nonanme");
        // With those bounds centerX is -(30 - -10) / 2 = -20, while centerY uses the sum, so parts
        // at y -10 and 30 give -(30 + -10) / 2 = -10.
        final float centerX = -(maxX - minX) / 2.0f;
        final float centerY = -(maxY + minY) / 2.0f;
        // The skeleton and the renderer's origin both move by this shift, so the ship is drawn
        // around its position.
        bone.setPosition(centerX, centerY);
        bone.applyCurrentKeyframe();
        this.setAnimation(boneAnimation2.buildAnimation());
        this.renderer.setOrigin(centerX, centerY);
        Array<OrbitingSprite> mirroredSprites = null;
        Array<OrbitingSprite> plainSprites = null;
        for (final ShipPart part2 : this.parts) {
            final float partX = part2.getX();
            final float partY = part2.getY();
            // Each part's y is shifted by centerY here, once. Later slot placement, in this method
            // and in attachItem, reads the shifted y and adds only offset.x.
            part2.setPosition(partX, partY + centerY);
            final SpriteElement trail = part2.getSprite();
            if (trail != null) {
                // Trail positions add the sprite's own offset and both shifts to the unshifted
                // part position, then truncate to int.
                final int trailX = (int)(partX + (trail.x + centerX));
                final int trailY = (int)(trail.y + partY + centerY);
                FrameAnimation animation = trail.animation.animation;
                FrameAnimation glowAnimation = trail.secondaryAnimation.animation;
                // Animations not already resolved are looked up by id; the glow is optional and is
                // looked up only when it has an id.
                if (animation == null) {
                    animation = Game.audio.getAnimation(trail.animation.animationId, false);
                }
                if (glowAnimation == null && trail.secondaryAnimation.animationId != null) {
                    glowAnimation = Game.audio.getAnimation(trail.secondaryAnimation.animationId, false);
                }
                this.addSprite(new TrailEffect(animation, trail.layer, trail.color, glowAnimation, trail.glowColor),
                        trailX, trailY);
            }
            // Only Decoration slots become orbiting sprites here; Core and Engine slots are filled
            // in the later slot loop.
            for (final ShipSlot shipSlot : part2.getSlots()) {
                if (shipSlot.getType() != ShipSlot.Type.Decoration) {
                    continue;
                }
                float spriteX = part2.getX() + shipSlot.getX() + centerX;
                float spriteY = part2.getY() + shipSlot.getY();
                float spriteAngle = shipSlot.getAngle();
                // On an enabled part the slot offset is rotated by the negated part rotation, and
                // the sprite takes the part's angle instead of the slot's. For example, slot (10,
                // 0) on a part turned 90 becomes (0, -10).
                if (part2.enabled) {
                    final float partAngle = part2.getRotation();
                    GeometryUtils.tmp.set(shipSlot.getX(), shipSlot.getY());
                    GeometryUtils.tmp.rotate(-partAngle);
                    spriteX = part2.getX() + GeometryUtils.tmp.x + centerX;
                    spriteY = part2.getY() + GeometryUtils.tmp.y;
                    spriteAngle = part2.getRotation();
                }
                final OrbitingSprite orbitingSprite = new OrbitingSprite(shipSlot.animation.animationId, this);
                orbitingSprite.setOffset(spriteX, spriteY, spriteAngle);
                // Sprites on usable slots go to the mirrored group and the rest to the plain
                // group.
                if (shipSlot.isUsable()) {
                    if (mirroredSprites == null) {
                        mirroredSprites = new Array<OrbitingSprite>();
                    }
                    mirroredSprites.add(orbitingSprite);
                }
                else {
                    if (plainSprites == null) {
                        plainSprites = new Array<OrbitingSprite>();
                    }
                    plainSprites.add(orbitingSprite);
                }
            }
        }
        if (mirroredSprites != null || plainSprites != null) {
            // A DecorLayer is added only when at least one decoration exists, and it always
            // receives two non-null arrays, one of which may be empty.
            final Array<OrbitingSprite> mirroredCopy = new Array<OrbitingSprite>();
            final Array<OrbitingSprite> plainCopy = new Array<OrbitingSprite>();
            if (mirroredSprites != null) {
                for (final OrbitingSprite orbitingSprite2 : mirroredSprites) {
                    mirroredCopy.add(orbitingSprite2);
                }
            }
            if (plainSprites != null) {
                for (final OrbitingSprite orbitingSprite3 : plainSprites) {
                    plainCopy.add(orbitingSprite3);
                }
            }
            this.addEffect(new DecorLayer(this, plainCopy, mirroredCopy));
        }
        // The collision shape is 90% of the first frame, height first: a frame 200 high and 100
        // wide gives 180 and 90.
        this.setShape(new CompositeShape(this.animation.getFrameHeight(0.0f) * 0.9f, this.animation.getFrameWidth(0.0f) * 0.9f));
        this.maxHealth = (int) (this.health = this.maxHealth2);
        final boolean heavy = this.maxHealth2 > 250;
        if (heavy) {
            this.getBody().setCollidable(heavy);
            this.getBody().setPushable(heavy);
        }
        // offset keeps both shifts for getOffset; x is its x part, added to each slot x below.
        this.offset = new Vector2(centerX, centerY);
        final float x = this.offset.x;
        JumpItemData$ItemData itemData = null;
        JumpItemData$ItemData itemData2 = null;
        Array<JumpItemData$ItemData> extraItems = null;
        if (loadout != null) {
            // Main item data fills Core slots and core item data fills Engine slots. With no main
            // data, the item "core" for this owner is used.
            itemData = loadout.getMainItemData();
            itemData2 = loadout.getCoreItemData();
            extraItems = loadout.getInventoryItems();
        }
        if (itemData == null) {
            itemData = JumpDataParser.getItem("core",
                    this.owner);
        }
        // Without a loadout the ship keeps its design texture and the 1000 placeholder hull.
        if (loadout != null && loadout.getSkin() != null) {
            this.setSkin(loadout.getSkin());
        }
        // The loadout's health replaces the placeholder for both current and maximum hull, and the
        // loadout's owner id becomes loadoutId for save.
        if (loadout != null) {
            this.health = (this.maxHealth2 = loadout.getHealth());
            this.loadoutId = loadout.getOwnerId();
        }
        this.maxHealth = this.maxHealth2;
        // Extra inventory items wait in pendingItems until getInventory builds them.
        this.pendingItems = extraItems;
        for (final ShipPart shipPart : this.parts) {
            for (final ShipSlot shipSlot2 : shipPart.getSlots()) {
                final float slotX = shipPart.getX() + shipSlot2.getX() + x;
                final float slotY = shipPart.getY() + shipSlot2.getY();
                final float slotAngle = shipSlot2.getAngle();
                // Slots with no type, and types other than Core and Engine, are skipped by this
                // loop.
                if (shipSlot2.getType() == null) continue;
                switch (shipSlot2.getType()) {
                    case Core: {
                        if (itemData == null) {
                            System.err.println("core null:" + this.owner
                                    + " loadout:" + loadout
                                    + " "
                                    + (loadout == null ? null : loadout
                                    .getDesignId()));
                            break;
                        }
                        // createFacilityItem puts the built item into the slot but does not call
                        // addItem itself.
                        this.createFacilityItem(shipPart, shipSlot2, slotX, slotY, slotAngle,
                                itemData);
                        break;
                    }
                    case Engine: {
                        if (itemData2 != null) {
                            this.createFacilityItem(shipPart, shipSlot2, slotX, slotY, slotAngle,
                                    itemData2);
                            break;
                        }
                        break;
                    }
                }
            }
        }
        // If no core has been set by now, only an error line is printed and the build goes on
        // without one.
        if (this.core != null) {
            this.core.initialize();
        }
        else {
            System.err.println("core null:" + this.owner
                   + " loadout:"+loadout+" "+(loadout == null ? null : loadout.getDesignId()));
        }
        // Every installed BaseItem is initialized once the slots are filled, after the core.
        for (final Targetable t : this.items) {
            if (t instanceof BaseItem) {
                ((BaseItem)t).initialize();
            }
        }
        // A ship without a motor gets one built from the engine data or, failing that, from the
        // fixed item id "84", and addItem records it in motor. An existing motor is only
        // initialized.
        if (this.motor == null) {
            if (itemData2 == null) {
                itemData2 = JumpDataParser.getItem("84");
            }
            if (itemData2 != null) {
                final Motor newMotor = (Motor)ShipInventory
                        .buildItem(itemData2, this.owner);
                this.addItem(newMotor);
                newMotor.setShip(this);
                newMotor.initialize();
            }
            else {
                System.err.println("motor null");
            }
        }
        else {
            this.motor.initialize();
        }
        // Auto-aim and auto-fire both follow loadout.isWorking(). Auto-aim also widens the pull
        // range in collectItems.
        if (loadout != null && loadout.isWorking()) {
            this.isAutoAim = true;
        }
        else {
            this.isAutoAim = false;
        }
        if (loadout != null && loadout.isWorking()) {
            this.isAutoFire = true;
        }
        else {
            this.isAutoFire = false;
        }
        // getInventory first builds the pending items here, since the inventory is still empty.
        // The screen value goes to addShields, the same count that a Scrap pickup raises.
        if (loadout != null && loadout.getScreen() != 0) {
            this.getInventory().addShields(loadout.getScreen());
        }
        if (loadout != null && loadout.getUpgradeLevel() != 0) {
            this.getInventory().addUpgrades(loadout.getUpgradeLevel());
        }
        // An equipped loadout moves suitable stored items into free slots straight away.
        if (loadout != null && loadout.isEquipped()) {
            this.autoFitSlots();
        }
        // a blueprint ship (EnemyGenerator: a copy of an unlockable loadout) may drop the blueprint of its design, the
        // base loadout's id (the base name is the copy's own id once a save is loaded)
        if (loadout != null && loadout.isBlueprint() && this.renderer != null) {
            this.renderer.setBlueprintId(loadout.getDesignId());
        }
    }
    
    /**
     * True while the ship's AI state holds a target sector it is being sent to (a "go" order).
     */
    public final boolean hasActiveGoTrigger() {
        return this.aiScript != null && this.aiScript.hasTargetSector();
    }
    
    /**
     * Stations are exactly the ScriptedShip instances.
     */
    public final boolean isStation() {
        return this instanceof ScriptedShip;
    }
    
    /** A ship the player can't part with (sell from the fleet): the ship it commands (its flagship id, -123120) or flies now. */
    public final boolean isPermanent() {
        return this.targetIndex == -123120 || this == GameState.getActiveShip();
    }
    
    /** A civilian: a ship of a side that is neither the player's nor hostile to it (hostile: a side under the player's). */
    public final boolean isCivilian() {
        final BasicShip player = GameState.getPlayerShip();
        return player != null && this.owner != player.owner && !player.owner.containsChild(this.owner);
    }
    
    /** The boss of a map's mission: the station given the boss script (e2, the shield boost its escorts link to). */
    public final boolean isBoss() {
        return this instanceof ScriptedShip && ((ScriptedShip)this).script instanceof ShieldBoostScript;
    }
    
    @Override
    public final float getJumpDelay() {
        // With no motor there is no delay; otherwise the delay is the motor's charge.
        return this.motor == null ? 0 : this.motor.getCharge();
    }
    
    /** Turns the ship has hunted since it was sent on its hunt (ShipAiState.assign), -1 for a ship never sent. */
    @Override
    public final int getHuntTimer() {
        return this.huntTimer;
    }
    
    public final boolean isAutoAim() {
        return this.isAutoAim;
    }
    
    public final boolean isAutoFire() {
        return this.isAutoFire;
    }
    
    @Override
    public final void addItem(final Targetable item) {
        super.addItem(item);
        // A Motor becomes the ship's motor, so the last one added wins. Toggle modules and hangars
        // are marked installed.
        if (item instanceof Motor) {
            this.motor = (Motor)item;
        }
        else if (item instanceof ToggleModule) {
            ((ToggleModule)item).setInstalled(true);
        }
        else if (item instanceof Turret) {
            final Turret turret = (Turret)item;
            // Point defense aims at the closest ship and goes for its hull, while other turrets go
            // after the strongest ship.
            if (turret.isPointDefense()) {
                turret.getTargetStrategy().attackPriority = TargetStrategy$AttackPriority.Hull;
                turret.getTargetStrategy().shipPriority = TargetStrategy.ShipPriority.Closest;
            }
            else {
                // first commit enableTracking(): a non-PD turret holds fire until onFire() (which had no caller)
                turret.onFire();
                turret.getTargetStrategy().shipPriority = TargetStrategy.ShipPriority.Strongest;
            }
        }
        else if (item instanceof Hangar) {
            ((Hangar)item).setInstalled(true);
        }
        // Each add re-initializes the core and clears cachedDifficulty, so getAmmo counts the new
        // item.
        if (this.core != null) {
            this.core.initialize();
        }
        this.cachedDifficulty = 0;
    }
    
    @Override
    public final void setParkedFlag(final boolean b) {
        // super stops the body dead (the first commit's clearTarget, getBody().stop(), setThrusting(false) and
        // getBody().setVelocity(0, 0): cancelTarget, halt, setPosition(0, 0)); the frozen mover is the static body
        super.setParkedFlag(b);
        // Only a living ship is frozen and has every installed turret set to reloading.
        // setParked(false) unfreezes it, and disableTurrets clears the reloading flag.
        if (this.getHealth() > 0) {
            this.setFrozen(true);
            for (final Targetable t : this.items) {
                if (t instanceof Turret) {
                    ((Turret)t).setReloading(true);
                }
            }
        }
    }
    
    /**
     * The item's own side, when it has one, takes precedence over the ship's owner. Upgrades are
     * applied before refresh so that refresh sees them.
     */
    private BaseItem createFacilityItem(final ShipPart shipPart, final ShipSlot shipSlot, final float x, final float y,
            final float angle, final JumpItemData$ItemData itemData) {
        final BaseItem facility = itemData.toFacility(shipPart, shipSlot,
                this, x, y, angle);
        facility.setName(itemData.getName());
        final SceneNode side = itemData.getSide();
        facility.setSide((side == null) ? this.owner : side);
        shipSlot.setItem(facility);
        final Array<Upgrades$Upgrade> upgrades = itemData.getUpgrades();
        if (upgrades != null) {
            facility.setUpgrades(upgrades);
        }
        facility.refresh();
        return facility;
    }

    /**
     * Matches by identity and returns null for a slot that lies on no part.
     */
    public final ShipPart findPart(final ShipSlot shipSlot) {
        for (final ShipPart shipPart : this.parts) {
            final Iterator<ShipSlot> iterator2 = shipPart.getSlots().iterator();
            while (iterator2.hasNext()) {
                if (iterator2.next() == shipSlot) {
                    return shipPart;
                }
            }
        }
        return null;
    }
    
    public final Array<ShipPart> getParts() {
        return this.parts;
    }
    
    @Override
    public final int getTypeId() {
        return 2500;
    }
    
    @Override
    protected void updateShields()
    {
        // update first drops dead turret targets. When a renderer exists, each trail sprite, or
        // the single sprite if there is no trail list, is added to the collidable effects at the
        // ship's pose, and the renderer is handed to the entity manager as a ship explosion.
        this.update();
        if (this.renderer != null) {
            if (this.sprite != null) {
                if (this.sprites != null) {
                    for (final TrailEffect trailEffect : this.sprites) {
                        CollidableEffects.effects.addTrail(trailEffect,
                                this.position.x, this.position
                                        .y, (int)trailEffect.originX,
                                        (int)trailEffect.originY, this.rotation,
                                        1.0f);
                    }
                }
                else {
                    CollidableEffects.effects.addTrail(this.sprite, this.position.x,
                            this.position.y, (int)this.sprite.originX, (int)this.sprite.originY, this.rotation,
                            1.0f);
                }
            }
            
            EntityManager.instance.addShipExplosion(this,
                    this.renderer);
            // Only the first droppable stored item is put into the world.
            final Array<Targetable> stored = this.inventory.getItems();
            for (int i = 0; i < stored.size; ++i) {
                final Targetable item = stored.get(i);
                // A Cargo or mission item moves into the installed items at the ship's position,
                // so the renderer's turret list carries it. Stored hangars met before that item
                // release their fighters, and later ones are not reached.
                if (item instanceof Cargo || item.isMissionItem()) {
                    this.items.add(item);
                    item.getTargetVector().set(this.position);
                    break;
                }
                if (item instanceof Hangar) {
                    ((Hangar)item).releaseFighters();
                }
            }
            this.renderer.setTurrets(this.items);
        }
       
       
        // Installed hangars release their fighters whether or not a renderer exists.
        for (final Targetable t2 : this.items) {
            if (t2 instanceof Hangar) {
                ((Hangar)t2).releaseFighters();
            }
        }
    }
    
    /**
     * Before loadFromLoadout there is no offset, and each call returns a new zero vector.
     */
    public final Vector2 getOffset() {
        return (this.offset == null) ? new Vector2() : this.offset;
    }
    
    @Override
    public final BaseWeapon getWeapon() {
        return this.weapon;
    }
    
    public final SlotLayout getController() {
        return this.controller;
    }
    
    public final void setController(final SlotLayout controller) {
        this.controller = controller;
    }
    
    /**
     * If motor is unset, all items are scanned and the last Motor found is kept.
     */
    public final Motor getMotor() {
        if (this.motor == null) {
            final Iterator<Targetable> iterator = this.items.iterator();
            while (iterator.hasNext()) {
                final Targetable t = iterator.next();
                if (t instanceof Motor) {
                    this.motor = (Motor)t;
                }
            }
        }
        return this.motor;
    }
    
    @Override
    public final void setPendingAi(final State<SpaceShip> behaviour) {
        // A null behaviour is ignored entirely. A non-null one also gives a weaponless ship a
        // collision weapon on its first part that targets all; parts must not be empty then, since
        // first() throws on an empty Array.
        if (behaviour != null) {
            super.setPendingAi(behaviour);
            if (this.weapon == null) {
                final CollisionWeapon autoAttackWeapon = new CollisionWeapon(this.parts.first());
                this.addItem(autoAttackWeapon);
                this.weapon = autoAttackWeapon;
                autoAttackWeapon.setTargetingType(BaseWeapon$TargetingType.All);
            }
        }
    }
    
    public void autoFitSlots() {
        final ShipInventory shipInventory = this.getInventory();
        // Walks stored items from the end. After each successful fit the item leaves the inventory
        // and the walk restarts at the new last index, because removal shifts positions. Every
        // restart removes one item, so the loop ends.
        int i = shipInventory.getItems().size - 1;
        while (i >= 0) {
            final Targetable t = (Targetable)shipInventory.getItems().get(i);
            --i;
            // Non-equipable items stay put. Hangars need Hangar slots, heavy turrets Big slots, PD
            // turrets Small slots and toggle modules their own slot type; other turret types and
            // other items stay in the inventory.
            if (t instanceof BaseItem && !((BaseItem)t).isEquipable()) {
                continue;
            }
            if (t instanceof Hangar) {
                if (!this.attachToFreeSlot(t, ShipSlot.Type.Hangar)) {
                    continue;
                }
                shipInventory.removeItem(t);
                i = shipInventory.getItems().size - 1;
            }
            else if (t instanceof Turret) {
                final Turret turret = (Turret)t;
                if (turret.getTurretType() == Turret$TurretType.Heavy) {
                    if (!this.attachToFreeSlot(t, ShipSlot.Type.Big)) {
                        continue;
                    }
                    shipInventory.removeItem(t);
                    i = shipInventory.getItems().size - 1;
                }
                else {
                    if (turret.getTurretType() != Turret$TurretType.PD) {
                        continue;
                    }
                    if (!this.attachToFreeSlot(t, ShipSlot.Type.Small)) {
                        continue;
                    }
                    shipInventory.removeItem(t);
                    i = shipInventory.getItems().size - 1;
                }
            }
            else {
                if (!(t instanceof ToggleModule)) {
                    continue;
                }
                final ToggleModule module = (ToggleModule)t;
                if (!this.attachToFreeSlot(module, module.getSlotType())) {
                    continue;
                }
                shipInventory.removeItem(t);
                i = shipInventory.getItems().size - 1;
            }
        }
        // A FittingState pending AI is told of the refit once all fits are done.
        final State<SpaceShip> behaviour = this.getPendingAi();
        if (behaviour instanceof FittingState) {
            ((FittingState)behaviour).onRefit();
        }
    }
    
    /**
     * Takes the first empty slot of the type, in part and then slot order. attachItem runs before
     * the slot records the item, and a target that is not a BaseItem is attached while the slot
     * stays empty.
     */
    private boolean attachToFreeSlot(final Targetable t, final ShipSlot.Type type) {
        for (final ShipPart shipPart : this.parts) {
            for (final ShipSlot shipSlot : shipPart.getSlots()) {
                if (shipSlot.getItem() == null && shipSlot.getType() == type) {
                    this.attachItem(shipSlot, shipPart, t);
                    if (t instanceof BaseItem) {
                        shipSlot.setItem((BaseItem)t);
                    }
                    return true;
                }
            }
        }
        return false;
    }
    
    public final void attachItem(final ShipSlot shipSlot, final ShipPart shipPart,
            final Targetable t) {
        // A core goes through setCore first, so any shield change happens before the core itself
        // is added.
        if (t instanceof EnergyCore) {
            this.setCore((EnergyCore)t);
        }
        // Inventory item listeners hear of the item before it is placed.
        if (this.inventory.getItemListeners() != null) {
            final Array<ItemListener> listeners = this.inventory.getItemListeners();
            for (int i = 0; i < listeners.size; ++i) {
                listeners.get(i).itemAdded(t);
            }
        }
        // Placement uses offset.x only, because each part's y already carries the vertical
        // centering.
        final float x = this.getOffset().x;
        placement: {
            if (t instanceof BaseItem) {
                ((BaseItem)t).attachPart(shipPart);
            }
            float angle;
            // On an enabled part the slot offset is turned by the part rotation plus 180. Slot
            // (10, 0) on a part at 0 lands at part x + offset x - 10 and part y; the item is
            // placed at angle 0, but turrets and hangars take the part rotation.
            if (shipPart.enabled) {
                GeometryUtils.tmp.x = shipSlot.getX();
                GeometryUtils.tmp.y = shipSlot.getY();
                GeometryUtils.tmp.rotate(shipPart.getRotation() + 180.0f);
                t.setPlacement(shipPart.getX() + x + GeometryUtils.tmp.x, shipPart.getY() + GeometryUtils.tmp.y, 0.0f);
                angle = shipPart.getRotation();
            }
            else {
                // Otherwise the slot offset is added directly, and the slot angle is used for both
                // the placement and the turret or hangar.
                angle = shipSlot.getAngle();
                t.setPlacement(x + (shipPart.getX() + shipSlot.getX()),
                        shipPart.getY() + shipSlot.getY(), angle);
            }
            if (t instanceof Turret) {
                final Turret turret = (Turret)t;
                // Point-defense reach is half the slot radius, so a radius of 80 gives 40, and
                // mirroring follows the slot's usable flag.
                if (turret.isPointDefense()) {
                    turret.setRange(shipSlot.getRadius() / 2);
                    turret.setMirrored(shipSlot.isUsable());
                }
                turret.setAngle(angle);
                // Firing follows isFriendly, and the enabled state follows whether the ship is
                // active.
                turret.getMount().setFiring(this.isFriendly);
                turret.setEnabled(this.active);
                // A new turret takes over the target of an installed turret of the same weapon class.
                final Iterator<Targetable> iterator2 = this.items.iterator();
                while (iterator2.hasNext()) {
                    final Targetable t2 = iterator2.next();
                    if (t2 instanceof Turret) {
                        final Turret turret2 = (Turret)t2;
                        if (turret2.getMount().getWeaponClass() != turret
                                .getMount().getWeaponClass()) {
                            continue;
                        }
                        // Turrets without a target are passed over, and the new turret is not yet
                        // in items, so it never matches itself. The first match hands over its
                        // target, marks the new turret not ready to fire and leaves the placement
                        // block.
                        if (turret2.getTargetShip() == null) {
                            continue;
                        }
                        turret.lockTargetShip(turret2.getTargetShip());
                        turret.setReadyToFire(false);
                        break placement;
                    }
                }
            }
            else if (t instanceof Hangar) {
                ((Hangar)t).setAngle(angle);
            }
            else if (t instanceof ToggleModule) {
                ((ToggleModule)t).setAngle(0.0f);
            }
        }
        // Every attached item ends in addItem, which sets targeting priorities and re-initializes
        // the core.
        this.addItem(t);
    }
    
    /**
     * Triples the amount before repairing, the reverse of the third that getFreeCapacity returns:
     * 29 becomes 87.
     */
    public final void repairByAmount(final int amount) {
        this.applyRepair(amount * 3);
    }
    
    /**
     * Truncates, so 100 gives 33 and 2 gives 0.
     */
    public static int scaleByThird(final int amount) {
        return (int)(amount * 0.33f);
    }
    
    // Repairs damaged facilities first, then the hull; returns the unused amount.
    private int applyRepair(final int amount) {
        int remaining = amount;
        for (final Targetable t : this.items) {
            if (!(t instanceof BaseItem)) {
                continue;
            }
            final BaseItem facility = (BaseItem)t;
            if (facility.getHealth() >= facility.getMaxHealth()) {
                continue;
            }
            // Each damaged facility takes the smaller of its missing health and what is left. With
            // 60 to spend and facilities missing 20 and 50, the first takes 20 and the second 40,
            // and 0 is returned at once.
            final int repaired = (facility.getMaxHealth() - facility.getHealth() < remaining) ? (facility.getMaxHealth() - facility.getHealth()) : remaining;
            facility.heal(repaired);
            if ((remaining -= repaired) <= 0) {
                return 0;
            }
        }
        // getMaxHealth is the hull maximum. If the hull is above it, this goes negative and heal
        // is given a negative amount.
        int hullRepair = this.getMaxHealth() - this.getHealth();
        if (remaining < hullRepair) {
            hullRepair = remaining;
        }
        // With 100 over those facilities, 30 is left; a hull missing 10 takes 10, and 20 is
        // returned to the caller.
        this.heal(hullRepair);
        return (remaining -= hullRepair);
    }
    
    /**
     * Adds the hull's missing health to each damaged facility's missing health and returns a
     * truncated third, so 90 missing gives 29.
     */
    public final int getFreeCapacity(final boolean b) {
        int missing = this.getMaxHealth() - this.getHealth();
        for (final Targetable t : this.items) {
            if (!(t instanceof BaseItem)) {
                continue;
            }
            final BaseItem facility = (BaseItem)t;
            if (facility.getHealth() >= facility.getMaxHealth()) {
                continue;
            }
            final int facilityMissing = facility.getMaxHealth() - facility.getHealth();
            missing += facilityMissing;
        }
        return (int)(missing * 0.33f);
    }
    
    /**
     * Builds a new array on each call, with the fighters of installed hangars in item order;
     * stored hangars are not included.
     */
    public final Array<SpaceShip> getHangarFighters() {
        final Array<SpaceShip> array = new Array<SpaceShip>();
        for (final Targetable t : this.items) {
            if (t instanceof Hangar) {
                array.addAll(((Hangar)t).getFighters());
            }
        }
        return array;
    }
    
    /**
     * Each installed hangar gets the mode and its running index among hangars, 0, 1, 2 and so on
     * in item order.
     */
    public final void setHangarMode(final int mode) {
        int index = 0;
        for (final Targetable t : this.items) {
            if (t instanceof Hangar) {
                ((Hangar)t).setPosition(mode, index);
                ++index;
            }
        }
    }
    
    /**
     * Uses the same hangar order as setHangarMode, and an index past the last hangar gives null.
     */
    public final Hangar getHangar(final int index) {
        int current = 0;
        for (final Targetable t : this.items) {
            if (!(t instanceof Hangar)) {
                continue;
            }
            final Hangar hangar = (Hangar)t;
            if (current == index) {
                return hangar;
            }
            ++current;
        }
        return null;
    }
    
    /**
     * Matches by identity against the fighters of installed hangars only.
     */
    public final boolean containsFighter(final SpaceShip spaceShip) {
        for (final Targetable t : this.items) {
            if (!(t instanceof Hangar)) {
                continue;
            }
            final Iterator<Fighter> iterator2 = ((Hangar)t).getFighters().iterator();
            while (iterator2.hasNext()) {
                if (iterator2.next() == spaceShip) {
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * Adds nothing. It returns true if the ship is one of this ship's hangar fighters, one of its
     * followers, or a fighter of a follower; addFollower2 is the method that enlists.
     */
    public final boolean addFollower(final SpaceShip spaceShip) {
        if (this.containsFighter(spaceShip)) {
            return true;
        }
        if (this.followers != null) {
            for (final SpaceShip spaceShip2 : this.followers) {
                if (spaceShip == spaceShip2) {
                    return true;
                }
                if (spaceShip2 instanceof BasicShip && ((BasicShip)spaceShip2)
                            .containsFighter(spaceShip)) {
                    return true;
                }
            }
        }
        return false;
    }
    
    public final void setEventListener(final ScoopListener listener) {
        this.listener = listener;
    }

    /** What the ship carries and draws over the world; a scoop listener among them is told what was scooped. */
    public final void setAttachment(final ShipAttachment attachment) {
        this.attachment = attachment;
    }

    public final ShipAttachment getAttachment() {
        return this.attachment;
    }
    
    // Pulls nearby floating items towards the ship and collects the ones within reach.
    public final void collectItems(final Array<ItemFloatingInSpace> array,
            final float delta) {
        // With no sector, or when the ship is dead, nothing is collected or pulled.
        if (this.getJumpSector() == null || this.getHealth() < 1) {
            return;
        }
        float pullRange;
        // A cleared sector or an auto-aiming ship pulls from up to 55500 away, otherwise from 250;
        // the range is squared to compare with dst2.
        if (((StarMap)this.getJumpSector().getSectorMap()).isSectorClear()
                || this.isAutoAim) {
            pullRange = 55500.0f;
        }
        else {
            pullRange = 250.0f;
        }
        final float pullRangeSquared = pullRange * pullRange;
        final float pull = 20.0f * delta;
        for (final ItemFloatingInSpace itemFloatingInSpace : array) {
            // An item must have floated for at least 3 by getElapsed and be collectible.
            if (itemFloatingInSpace.getElapsed() < 3.0f || !itemFloatingInSpace.isCollectible()) {
                continue;
            }
            final Vector2 itemPosition = itemFloatingInSpace.getPosition();
            final float distance = itemPosition.dst2(this.position);
            // 2500 is 50 squared, so items within 50 units are scooped. Scrap adds to addShields
            // and upgrade points to addUpgrades, and both tell the listener and a ScoopListener
            // attachment the amount.
            if (distance < 2500.0f) {
                if (itemFloatingInSpace.getType() == ItemFloatingInSpace.Type.Scrap) {
                    this.inventory.addShields(itemFloatingInSpace.getAmount());
                    if (this.listener != null) {
                        this.listener.scooped(itemFloatingInSpace
                                .getType(),
                                itemFloatingInSpace.getAmount());
                    }
                    if (this.attachment instanceof ScoopListener) ((ScoopListener) this.attachment).scooped(itemFloatingInSpace.getType(), itemFloatingInSpace.getAmount());
                }
                else if (itemFloatingInSpace.getType() == ItemFloatingInSpace.Type.UpgradePoints) {
                    this.inventory.addUpgrades(itemFloatingInSpace.getAmount());
                    if (this.listener != null) {
                        this.listener.scooped(itemFloatingInSpace
                                .getType(),
                                itemFloatingInSpace.getAmount());
                    }
                    if (this.attachment instanceof ScoopListener) ((ScoopListener) this.attachment).scooped(itemFloatingInSpace.getType(), itemFloatingInSpace.getAmount());
                }
                else if (itemFloatingInSpace.getType() == ItemFloatingInSpace.Type.Repair) {
                    // Repair uses getValue rather than getAmount. What this ship and its
                    // facilities can't absorb passes down the followers in order until spent: 100
                    // with 30 needed here leaves 70 for the first follower.
                    final int repairAmount = itemFloatingInSpace.getValue();
                    if (this.listener != null) {
                        this.listener.scooped(itemFloatingInSpace
                                .getType(), repairAmount);
                    }
                    if (this.attachment instanceof ScoopListener) ((ScoopListener) this.attachment).scooped(itemFloatingInSpace.getType(), repairAmount);
                    int applyRepair = this.applyRepair(repairAmount);
                    if (applyRepair > 0 && this.followers != null) {
                        final Iterator<SpaceShip> iterator2 = this.followers
                                .iterator();
                        while (iterator2.hasNext()) {
                            final SpaceShip spaceShip = (SpaceShip)iterator2
                                    .next();
                            if (spaceShip instanceof BasicShip) {
                                if (applyRepair <= 0) {
                                    break;
                                }
                                applyRepair = ((BasicShip)spaceShip)
                                        .applyRepair(applyRepair);
                            }
                        }
                    }
                }
                else if (itemFloatingInSpace.getType() == ItemFloatingInSpace.Type.BP) {
                    // The amount of a blueprint pickup is a loadout id, and a shard is added even
                    // when the blueprint is already unlocked. A note is shown only if it was still
                    // locked: "progress / required", or "unlocked" once progress reaches required.
                    final String blueprintId = Integer.toString(itemFloatingInSpace
                            .getAmount());
                    // the ship's name, as ShipBuilder names a ship: the text of its design's category
                    final String nameKey = JumpDataParser.getDesignById(Integer.toString(
                            JumpDataParser.getLoadout(blueprintId).getDesignId())).getCategory();
                    final Texts texts = JumpGame.texts;
                    final String title = Library.getTextOrEmpty(nameKey).getCurrentText();
                    final boolean unlocked = JumpGame.saveGame.unlockables
                            .isUnlocked(blueprintId);
                    final int progress = JumpGame.saveGame.unlockables
                            .addShard(blueprintId);
                    final int required = JumpGame.saveGame.unlockables
                            .getShardsRequired(blueprintId);
                    String message = title + " " + progress + " / " + required;
                    if (!unlocked) {
                        if (progress >= required) {
                            message = title + " unlocked ";
                        }
                        GameState.showNote(message, null);
                    }
                }
                // A scooped item is marked offscreen but not skipped, so the pull step below still
                // runs on it in this call.
                itemFloatingInSpace.setOffscreen(true);
            }
            // Inside pull range the item's body is switched off, and its velocity is damped by 0.9
            // and pulled by 20·delta per unit of offset, each axis held to ±150. At delta 0.05
            // (pull 1), an item 100 to the right of the ship with velocity 0 gets -100.
            if (distance < pullRangeSquared) {
                itemFloatingInSpace.setBodyActive(false);
                final Positioned velocity = itemFloatingInSpace.getBehavior();
                float velocityX = velocity.getX() * 0.9f
                        + (this.position.x - itemPosition.x) * pull;
                if (velocityX > 150.0f) {
                    velocityX = 150.0f;
                }
                else if (velocityX < -150.0f) {
                    velocityX = -150.0f;
                }
                float velocityY = velocity.getY() * 0.9f
                        + (this.position.y - itemPosition.y) * pull;
                if (velocityY > 150.0f) {
                    velocityY = 150.0f;
                }
                else if (velocityY < -150.0f) {
                    velocityY = -150.0f;
                }
                itemFloatingInSpace.getBehavior().setPosition(velocityX, velocityY);
            }
            else {
                // Outside the range the body is switched back on, so the item floats freely again.
                itemFloatingInSpace.setBodyActive(true);
            }
        }
    }
    
    /**
     * Created on first use and reused after that.
     */
    public final Scrapper getScrapper() {
        if (this.scrapper == null) {
            this.scrapper = new Scrapper(this);
        }
        return this.scrapper;
    }
    
    public final Array<SpaceShip> getFollowers() {
        return this.followers;
    }
    
    /**
     * Matches by identity, and is false while no follower has ever been added.
     */
    public final boolean isFollowing(final SpaceShip spaceShip) {
        return this.followers != null && this.followers.contains(spaceShip, true);
    }
    
    public final boolean addFollower2(final SpaceShip spaceShip) {
        // The list starts with room for 5 and grows as needed.
        if (this.followers == null) {
            this.followers = new Array<SpaceShip>(5);
        }
        // A ship already following is left alone and false is returned. A new follower takes this
        // ship's target index as parentId and gets a follower state plus a pursuit AI owned by
        // this ship; the cast means it must be a BasicShip.
        if (!this.followers.contains(spaceShip, true)) {
            spaceShip.setFollowing(true);
            spaceShip.parentId = this.targetIndex;
            spaceShip.setBehaviour(new ShipFollowerState(this, spaceShip));
            final PursuitAi follow = new PursuitAi((BasicShip) spaceShip);
            follow.setOwner(this);
            spaceShip.setPendingAi(follow);
            this.followers.add(spaceShip);
            return true;
        }
        return false;
    }
    
    /**
     * The follow flag and parentId are reset even if the ship was not in the list. Only a living
     * BasicShip that was actually removed has its pursuit cleared with a null target.
     */
    public final void removeFollower(final SpaceShip spaceShip) {
        if (this.followers == null) {
            return;
        }
        if (spaceShip == null) {
            return;
        }
        spaceShip.setFollowing(false);
        spaceShip.parentId = -1;
        if (this.followers.removeValue(spaceShip, true)) {
            if (spaceShip.getHealth() > 0 && spaceShip instanceof BasicShip) {
                final State<SpaceShip> behaviour = spaceShip.getPendingAi();
                if (behaviour instanceof PursuitAi) {
                    ((PursuitAi)behaviour).pursue(null, 0.0f, 0.0f, 0.0f, 0.0f);
                }
            }
        }
    }
    
    public final Targetable findItemById(final String s) {
        if (s == null) {
            System.out.println("id null");
            return null;
        }
        // Stored items are searched first. Only if none matches are installed items checked, first
        // by identifier and then by any id of their stack.
        final Targetable stored = this.inventory.findItem(s);
        if (stored == null) {
            for (int i = 0; i < this.items.size; ++i) {
                final Targetable installed = this.items.get(i);
                if (s.equals(installed.getItemIdentifier())) {
                    return installed;
                }
                final ItemStack aliases = ItemStacks
                        .asStack(installed);
                if (aliases != null && aliases.hasId(s)) {
                    return installed;
                }
            }
        }
        return stored;
    }
    
    /**
     * Builds a human-side ship from the loadout with this id and wraps it in a view.
     */
    public static ShipView createShipFromLoadout(final String s) {
        final BasicShip ship = ShipBuilder.createShip(
                JumpDataParser.getLoadout(s), SideRegistry.human);
        final ShipView shipView = new ShipView(ship);
        return shipView;
    }

    /** The picture of a ship design (its icon animation), e.g. for a ship shown in a menu. */
    public static ShipView getShipGraphics(final String designId) {
        return new ShipView(Game.audio.getAnimation(JumpDataParser.getDesignById(designId).getIcon(), true));
    }
    
    /**
     * Afterwards every non-PD, working turret is released to pick its own targets.
     */
    @Override
    public final void refreshTurrets() {
        super.refreshTurrets();
        this.setTurretTargets(null, WeaponFocus.All, false);
    }
    
    /**
     * With b true, a null ship does nothing; otherwise each matching non-PD, not disabled turret
     * locks the ship, stops holding fire and is marked not ready. With b false each such turret
     * holds fire, drops its target and is marked ready.
     */
    public final void setTurretTargets(final SpaceShip spaceShip,
            final WeaponFocus weaponFocus, final boolean b) {
        if (spaceShip == null && b) {
            return;
        }
        for (final Targetable t : this.items) {
            if (t instanceof Turret) {
                final Turret turret = (Turret)t;
                if (turret.isPointDefense()) {
                    continue;
                }
                if (turret.isDisabled()) {
                    continue;
                }
                if (turret.isDisabled2()) {
                    continue;
                }
                if (!matchesFocus(turret.getMount(), weaponFocus)) {
                    continue;
                }
                if (b) {
                    turret.setHoldFire(false);
                    turret.lockTargetShip(spaceShip);
                    turret.setReadyToFire(false);
                }
                else {
                    turret.setHoldFire(true);
                    turret.getMount().setFiring(this.isFriendly);
                    turret.lockTargetShip((SpaceShip)null);
                    turret.setReadyToFire(true);
                }
            }
        }
    }

    /**
     * Returns the first target held by a working non-PD turret of the focus, in item order, or
     * null if there is none.
     */
    public final SpaceShip findTurretTarget(WeaponFocus weaponFocus) {
        for (final Targetable t : this.items) {
            if (!(t instanceof Turret)) {
                continue;
            }
            final Turret turret = (Turret)t;
            if (turret.isPointDefense() || turret.isDisabled() || turret.isDisabled2()) {
                continue;
            }
            if (!matchesFocus(turret.getMount(), weaponFocus)) {
                continue;
            }
            if (turret.getTargetShip() == null) {
                continue;
            }
            return turret.getTargetShip();
        }
        return null;
    }
    
    /**
     * All matches any mount. Laser excludes spread, charge beam and drain beam mounts even when
     * their class is Laser, and the other focuses compare the class alone.
     */
    private static boolean matchesFocus(final WeaponControl weapon, final WeaponFocus weaponFocus) {
        final BaseWeapon$WeaponClass weaponClass = weapon.getWeaponClass();
        switch (weaponFocus) {
            case All:
                return true;
            case Laser:
                if (weapon instanceof SpreadWeapon) {
                    return false;
                }
                if (weapon instanceof ChargeBeamWeapon) {
                    return false;
                }
                if (weapon instanceof DrainBeam) {
                    return false;
                }
                return weaponClass == BaseWeapon$WeaponClass.Laser;
            case Missile:
                return weaponClass == BaseWeapon$WeaponClass.Missile;
            case Physical:
                return weaponClass == BaseWeapon$WeaponClass.Physical;
            case Energy:
                return weaponClass == BaseWeapon$WeaponClass.Energy;
            default:
                return false;
        }
    }
    
    /**
     * A cloaked AI state replaces the requested colour bits with light gray, and the renderer gets
     * the same value as its render scale.
     */
    @Override
    public final void setAlpha(float alpha) {
        if (aiScript != null && aiScript.isCloaked()) {
            alpha = Color.LIGHT_GRAY.toFloatBits();
        }
        super.setAlpha(alpha);
        if (renderer != null) {
            renderer.setRenderScale(alpha);
        }
    }
    
    /**
     * Removing the core first runs setCore(null), which takes off any shields. Only the first slot
     * found holding the item is cleared.
     */
    @Override
    public final void removeItem(final Targetable t) {
        if (t instanceof EnergyCore) {
            this.setCore((EnergyCore)null);
        }
        if (t instanceof ToggleModule) {
            ((ToggleModule)t).setInstalled(false);
        }
        super.removeItem(t);
        final Iterator<ShipPart> iterator = this.parts.iterator();
        clearSlot: while (iterator.hasNext()) {
            final Iterator<ShipSlot> iterator2 = iterator.next().getSlots().iterator();
            while (iterator2.hasNext()) {
                final ShipSlot shipSlot = iterator2.next();
                if (shipSlot.getItem() == t) {
                    shipSlot.setItem((BaseItem)null);
                    break clearSlot;
                }
            }
        }
    }
    
    @Override
    public final int getAmmo() {
        // 0 means not cached. A result of 0 is never kept, so it is worked out again on every
        // call.
        if (this.cachedDifficulty != 0) {
            return this.cachedDifficulty;
        }
        if (this.core == null) {
            if (Game.debug) {
                System.err.println("BasicShip.getDiff(): core null on ship " + this);
            }
            return 0;
        }
        // Score = int(hull·0.3) + shield capacity × core ShieldRegen / 5, truncated, + weapon
        // power × 15, truncated. A hull of 1000, capacity 200, regen 10 and power 20 give 300 +
        // 400 + 300 = 1000.
        this.cachedDifficulty = (int)((int)((int)(this.maxHealth2 * 0.3f)
                + this.getTotalShieldCapacity()
                        * this.core
                                .getAttribute(JumpItemData$ItemAttribute.ShieldRegen) / 5.0f) + this
                .getWeaponPower() * 15.0f);
        return this.cachedDifficulty;
    }
    
    /**
     * Sums the capacity of every shield, and gives 0 when there are none.
     */
    private int getTotalShieldCapacity() {
        final Array<Shield> shields = this.getShields();
        int total;
        if (shields != null) {
            total = 0;
            final Iterator<Shield> iterator = shields.iterator();
            while (iterator.hasNext()) {
                total += iterator.next().getCapacity();
            }
        }
        else {
            total = 0;
        }
        return total;
    }
    
    /**
     * False when the ship has no AI state.
     */
    public final boolean isAiActive() {
        return (this.aiScript != null) ? this.aiScript.isActive() : false;
    }
    
    /** Gives the ship its own AI state, not put up for hire as startAi does. */
    public final void initAi() {
        if (this.aiScript == null) {
            this.aiScript = new ShipAiState(this);
        }
    }
    
    public final void startAi() {
        // A mercenary is for hire at a tenth of its difficulty per turn. Evasion is enabled with
        // about 70% probability.
        int level = this.getAmmo() / 10;
        // initAi must come before hire so that aiScript exists; a score of 1000 gives level 100.
        this.initAi();
        this.aiScript.hire(true, level);
        if (Game.random.nextFloat() > 0.3f) {
            this.aiScript.setEvasive(true, -1);
        }
    }
    
    /**
     * Stores the current fit's fingerprint without marking items saved; save compares against it.
     */
    public final void updateModuleHash()
    {
        this.moduleHash = this.computeModuleHash(false);
    }
    
    // Fingerprint of the installed items, compared on save to detect a changed fit.
    private long computeModuleHash(final boolean b) {
        long hash = 0L;
        for (final Targetable t : this.items) {
            String canonicalName = t.getClass().getCanonicalName();
            if (canonicalName == null) {
                canonicalName = t.getClass().getSimpleName();
            }
            // Each item adds its class name's hash times its level. Because it is a sum, item
            // order does not matter, and with b true each BaseItem is also marked saved.
            hash += canonicalName.hashCode() * t.getLevel();
            if (b && t instanceof BaseItem) {
                ((BaseItem)t).markSaved();
            }
        }
        return hash;
    }
    
    @Override
    public void save(final XmlNode xml) {
        super.save(xml);
        // A loadout id starting with "l" is registered on the star map as a custom loadout on each
        // save.
        if (this.loadoutId != null) {
            xml.setAttribute("lod", this.loadoutId);
            if (this.loadoutId.startsWith("l")) {
                GameState.instance.starMap.registerCustomLoadout(this.loadoutId);
            }
        }
        // The target index is always written and read back by load, with -1 as its default.
        xml.setAttribute("sid", this.getTargetIndex());
        final State<SpaceShip> behaviour = this.getPendingAi();
        // The pending AI's name is stored except for the -123120 index, which load likewise skips.
        if (behaviour != null && this.getTargetIndex() != -123120) {
            xml.setAttribute("ai", behaviour.getName());
        }
        if (this.aiScript != null) {
            this.aiScript.save(xml);
        }
        if (this.name != null) {
            xml.setAttribute("n", this.name);
        }
        // The inventory is written as an "inv" child only when it holds resources.
        if (this.inventory.hasResources()) {
            this.inventory.save(xml.createChild("inv"));
        }
        if (this.parentId != -1) {
            xml.setAttribute("pa", this.parentId);
        }
        // Comparing the hash also marks every installed item saved. An unchanged fit writes only
        // mod 0; otherwise each filled slot that is not Core or Engine becomes an f child with its
        // part index and zero-based slot index.
        if (this.moduleHash == this.computeModuleHash(true)) {
            xml.setAttribute("mod", "0");
        }
        else {
            xml.setAttribute("mod", "1");
            final XmlNode equipment = xml.createChild("eq");
            int partIndex = 0;
            for (final ShipPart shipPart : this.parts) {
                int slotCount = 0;
                for (final ShipSlot shipSlot : shipPart.getSlots()) {
                    ++slotCount;
                    if (shipSlot.getItem() != null
                            && shipSlot.getType() != ShipSlot.Type.Core
                            && shipSlot.getType() != ShipSlot.Type.Engine) {
                        final XmlNode fitted = equipment.createChild("f");
                        fitted.setAttribute("pi", partIndex);
                        fitted.setAttribute("sli", slotCount - 1);
                        shipSlot.getItem().save(fitted);
                    }
                }
                ++partIndex;
            }
            // The motor is saved only for the -123120 index, and load reads it back only for that
            // index.
            if (this.targetIndex == -123120) {
                this.motor.save(xml.createChild("m"));
            }
        }
    }
    
    @Override
    public void load(final XmlNode xml) {
        // A missing sid gives -1.
        this.targetIndex = xml.getInt("sid", -1);
        final String savedName = xml.getAttribute("n");
        if (savedName != null) {
            this.name = savedName;
        }
        // Every loaded ship gets a ShipCallbackImpl as its scoop listener.
        this.setEventListener(new ShipCallbackImpl(this));
        final String aiName = xml.getAttribute("ai");
        if (aiName != null && this.targetIndex != -123120) {
            this.setPendingAi(AiFactory.createAi(aiName, this));
        }
        // An lai value of 1 rebuilds the AI state from this node.
        if (xml.getInt("lai", 0) == 1) {
            (this.aiScript = new ShipAiState(this)).load(xml);
        }
        this.parentId = xml.getInt("pa", -1);
        // Mod 0 means the fit matches the loadout: stored items are auto-fitted and the hash is
        // reset, except for the -123120 index.
        if (xml.getInt("mod", 0) == 0) {
            if (this.targetIndex != -123120) {
                this.autoFitSlots();
                this.updateModuleHash();
            }
        }
        else {
            final XmlNode equipment = xml.getChildNamed("eq");
            // Each saved entry is rebuilt from its item id, loaded, initialized and attached to
            // the part and slot found by index, and an unknown id is skipped. An exception in one
            // entry is printed, and the next entry still loads.
            if (equipment.hasChildren()) {
                final Iterator<XmlNode> iterator = equipment.getFirstChild().iterator();
                while (iterator.hasNext()) {
                    final XmlNode fitted = iterator.next();
                    final int partIndex = fitted.getInt("pi");
                    final int slotIndex = fitted
                            .getInt("sli");
                    try {
                        final JumpItemData$ItemData item = JumpDataParser.getItem(fitted
                                .getAttribute("id"));
                        if (item == null) {
                            continue;
                        }
                        final BaseItem facility = ShipInventory.buildItem(item, null);
                        facility.load(fitted);
                        facility.initialize();
                        final ShipPart shipPart = this.parts.get(partIndex);
                        final ShipSlot shipSlot = (ShipSlot)shipPart.getSlots().get(slotIndex);
                        shipSlot.setItem(facility);
                        this.attachItem(shipSlot, shipPart, facility);
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
            if (this.targetIndex == -123120) {
                final XmlNode motorData = xml.getChildNamed("m");
                if (motorData != null && this.motor != null) {
                    this.motor.load(motorData);
                }
            }
        }
        // Any child replaces the inventory: its items are cleared and pendingItems dropped so
        // getInventory won't add loadout items on top, then the inv child is loaded if present.
        if (xml.hasChildren()) {
            this.inventory.clearItems();
            this.pendingItems = null;
            final XmlNode inventoryData = xml.getChildNamed("inv");
            if (inventoryData != null) {
                this.inventory.load(inventoryData);
            }
        }
    }
    
    /**
     * Checks the single effect first, then the first ShipIconHud in the effects list, and returns
     * false when neither holds one.
     */
    public final boolean isHired()
    {
        final Array<HazardEffect> effects = this.getEffects();
        final HazardEffect effect = this.getEffect();
        if (effects == null && effect == null) {
            return false;
        }
        if (effect != null && effect instanceof ShipIconHud) {
            return ((ShipIconHud)effect).isHired();
        }
        if (effects != null) {
            for (final HazardEffect hazardEffect : effects) {
                if (hazardEffect instanceof ShipIconHud) {
                    return ((ShipIconHud)hazardEffect).isHired();
                }
            }
            return false;
        }
        return false;
    }
    
    public final String getLoadoutId() {
        return this.loadoutId;
    }
    
    /**
     * True if any installed non-PD turret matches, otherwise each BasicShip follower is asked in
     * turn. Disabled turrets count here, unlike in setTurretTargets.
     */
    public final boolean matchesTurretFocus(final WeaponFocus weaponFocus) {
        for (final Targetable t : this.items) {
            if (!(t instanceof Turret)) {
                continue;
            }
            final Turret turret = (Turret)t;
            if (turret.isPointDefense()) {
                continue;
            }
            if (!matchesFocus(turret.getMount(), weaponFocus)) {
                continue;
            }
            return true;
        }
        if (this.followers != null) {
            for (final SpaceShip spaceShip : this.followers) {
                if (spaceShip instanceof BasicShip) {
                    if (((BasicShip)spaceShip).matchesTurretFocus(weaponFocus)) {
                        return true;
                    }
                    continue;
                }
            }
        }
        return false;
    }
    
    /**
     * Replaces the break-up renderer with one that uses s2 as its skin and no model name.
     */
    public final void setLoadout(final String s, final String s2) {
        (this.renderer = new ShipExplosion()).setSpriteNames(null, s2);
    }
    
    /**
     * Returns the first ready cooldown module, or null when none is ready, even if modules are
     * installed.
     */
    public final CooldownModule getSpecialItem() {
        for (final Targetable t : this.items) {
            if (!(t instanceof CooldownModule)) {
                continue;
            }
            final CooldownModule specialItem = (CooldownModule)t;
            if (specialItem.isReady()) {
                return specialItem;
            }
            continue;
        }
        return null;
    }
    
    /**
     * True if any cooldown module is installed, ready or not.
     */
    public final boolean hasSpecialItem() {
        boolean b = false;
        for (final Targetable t : this.items) {
            if (t instanceof CooldownModule) {
                b = true;
                break;
            }
        }
        return b;
    }
    
    /**
     * Does nothing without a ready module. Otherwise it activates the module, faces x, y and sets
     * the mover 20 units ahead, so rotation 90 gives (x, y + 20), and it stops a pursuing state
     * from chasing.
     */
    public final void steerSpecialItem(final float x, final float y) {
        final CooldownModule specialItem = this.getSpecialItem();
        if (specialItem != null) {
            specialItem.activate();
            this.turnTowards(x, y);
            final float angle = this.getRotation();
            final float targetX = getX() + MathUtils.cosDeg(angle) * 20.0f;
            final float targetY = getY() + MathUtils.sinDeg(angle) * 20.0f;
            this.shipMover.setTarget(targetX, targetY);
            final State<SpaceShip> currentState = getAiController().peekState();
            if (currentState instanceof PursuitAi) {
                ((PursuitAi)currentState).setPursuing(false);
            }
        }
    }
    
    /** True while the ship is on its way out of its sector by a jump. */
    public final boolean isJumpedAway() {
        return getJumpSector() != null && getJumpSector().getContent().isShipJumping(this);
    }
    
    /** Turns the ship at once to face the point x, y. */
    private void turnTowards(final float x, final float y) {
        // Uses atan2 of the offset, in degrees: a point straight above gives 90, and one to the
        // left gives 180.
        this.setRotation(MathUtils.atan2(y - this.getY(), x - this.getX()) * MathUtils.radiansToDegrees);
    }
    
    /**
     * Makes the same test as hasSpecialItem.
     */
    public final boolean hasSpecialItemFlag() {
        boolean b = false;
        for (final Targetable t : this.items) {
            if (t instanceof CooldownModule) {
                b = true;
                break;
            }
        }
        return b;
    }
    
    /** The idle update (as update); true while the ship idles parked, so a switch back may bring it out. */
    public final boolean updateIdle() {
        this.update();
        return this.isParked();
    }

    /**
     * Only clears dead targets from installed turrets; updateShields and updateIdle call it first.
     */
    @Override
    public final void update()
    {
        final Iterator<Targetable> iterator = this.items.iterator();
        while (iterator.hasNext()) {
            final Targetable t = iterator.next();
            if (t instanceof Turret) {
                ((Turret)t).dropDeadTarget();
            }
        }
    }
    
    /**
     * Sums ItemStats.getDamage over every installed BaseItem, including non-weapons; getAmmo
     * weights the total by 15.
     */
    public final float getWeaponPower() {
        float power = 0.0f;
        for (int i = 0; i < this.items.size; ++i) {
            final Targetable item = this.items.get(i);
            if (item instanceof BaseItem) {
                power += ItemStats.getDamage((BaseItem)item);
            }
        }
        return power;
    }
    
    /**
     * Installed and stored hangars alike release their fighters and have their launch counts set
     * to zero.
     */
    public final void resetHangars() {
        for (final Targetable t : this.items) {
            if (t instanceof Hangar) {
                ((Hangar)t).releaseFighters();
                ((Hangar)t).setLaunchCount(0);
            }
        }
        final Iterator<Targetable> iterator2 = this.inventory.items.iterator();
        while (iterator2.hasNext()) {
            final Targetable t2 = iterator2.next();
            if (t2 instanceof Hangar) {
                ((Hangar)t2).releaseFighters();
                ((Hangar)t2).setLaunchCount(0);
            }
        }
    }
    
    /**
     * Clears, on every installed turret, the reloading flag that setParkedFlag sets.
     */
    public final void disableTurrets() {
        final Iterator<Targetable> iterator = this.items.iterator();
        while (iterator.hasNext()) {
            final Targetable t = iterator.next();
            if (t instanceof Turret) {
                ((Turret)t).setReloading(false);
            }
        }
    }

    /**
     * Filter used by matchesFocus; All passes every mount, and Laser is narrower than the Laser
     * weapon class.
     */
    public enum WeaponFocus
    {
        All,
        Physical,
        Energy,
        Missile,
        Laser;
    }
}
