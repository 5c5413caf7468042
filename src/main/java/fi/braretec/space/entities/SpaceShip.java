/*
 * Holds the state and behaviour shared by every ship kind: mounted items sorted into several
 * lists, trail sprites, hazard effects, a steering mover and a stack-based AI. Each frame, update
 * advances the base entity, then every item, then the trails on a fixed interval, then the
 * effects, then the subclass hook updateBehaviour, and last the AI when it is enabled. draw layers
 * effects, items, trails and the ship frame in a fixed back-to-front order. takeHit runs incoming
 * damage through the shields in list order before it reaches an item or the hull. isExpired runs
 * the death steps whenever it finds health below one.
 */
package fi.braretec.space.entities;

import fi.braretec.space.items.Hangar$Command;
import com.badlogic.gdx.utils.Array;

import fi.braretec.framework.Game;
import fi.braretec.framework.ai.State;
import fi.braretec.framework.ai.StateMachine;
import fi.braretec.framework.ai.StateManager;
import fi.braretec.framework.animation.FrameAnimation;
import fi.braretec.framework.animation.PartGroup;
import fi.braretec.framework.collision.Circle;
import fi.braretec.framework.collision.Rectangle;
import fi.braretec.framework.collision.Shape;
import fi.braretec.framework.entity.Entity;
import fi.braretec.framework.geometry.GeometryUtils;
import fi.braretec.framework.graphics.Renderer;
import fi.braretec.framework.graphics.ShapeRenderer;
import fi.braretec.framework.graphics.TrailEffect;
import fi.braretec.framework.persistence.DataSerializer;
import fi.braretec.jump.SideRegistry;
import fi.braretec.jump.TimedGameState;
import fi.braretec.space.SceneNode;
import fi.braretec.space.TractorBeam;
import fi.braretec.space.effects.HazardEffect;
import fi.braretec.space.effects.Placeable;
import fi.braretec.space.items.BaseItem;
import fi.braretec.space.items.BaseWeapon;
import fi.braretec.space.items.Hangar;
import fi.braretec.space.items.ItemStats;
import fi.braretec.space.items.Shield;
import fi.braretec.space.items.Targetable;
import fi.braretec.space.items.Turret;
import fi.braretec.space.managers.CollidableEffects;
import fi.braretec.space.managers.DamageListener;
import fi.braretec.space.managers.EntityManager;
import fi.braretec.space.map.JumpSector;
import fi.braretec.utils.NodePool;
import fi.braretec.utils.XmlNode;

import java.util.Iterator;

public abstract class SpaceShip extends Entity implements DataSerializer, Placeable {
	/**
	 * A single pool of capacity 200 that every ship's state machine draws its AI nodes from.
	 */
	private static final NodePool<State<SpaceShip>> aiNodePool = new NodePool<State<SpaceShip>>(200);
	/**
	 * Called from isExpired when the ship is found dead; setBehaviour chains onto it and
	 * setListener replaces it.
	 */
	protected Updatable		behaviour;
    protected ShapeDrawable overlay;
    protected State<SpaceShip> targetNode;
    /**
     * The first trail added; once a second one arrives, sprites also holds this one, so code
     * checks sprites before falling back to sprite.
     */
    protected TrailEffect		sprite;
    protected Array<TrailEffect> sprites;
    protected FrameAnimation	animation;
    protected float				moveTarget;
    protected int				hullLevel;
    protected float				spriteTimer;
    protected float				radius;
    /** Share of its velocity a ship loses per second while it coasts (turning away from its target). */
    protected float				dragFactor;
    /**
     * Seconds that must build up in spriteTimer before update lays down the next trail sample.
     */
    protected float				spriteInterval = 0.05f;
    protected String			name		= "";
    protected boolean			visible;
    protected boolean			active;
    public SceneNode			owner;
    /**
     * Starts as PartGroup.WHITE_BITS and is handed to drawFrameAlpha when the ship frame is drawn.
     */
    private float				alpha;
    protected ShipSteering	shipMover;
    protected boolean			updatesEnabled;
    /**
     * Each turret is also in items; this list only narrows iteration for callers of getTurrets.
     */
    protected final Array<Targetable>	turrets;
    protected final Array<Targetable>	items;
    /**
     * BaseItems whose isSelectedFlag was true when added; every other item, including any that is
     * not a BaseItem, lands in shieldItems instead.
     */
    protected final Array<Targetable> hullItems;
    protected final Array<Targetable> shieldItems;
    /**
     * Keeps the last value passed to setTurretsActive.
     */
    protected boolean			dead2;
    private boolean			flagged;
    private boolean			entering;
    private int				ammo;
    /**
     * -1, set in the constructor, means no target index has been chosen.
     */
    protected int				targetIndex;
    private SceneNode home;
	private boolean aiEnabled;
	private boolean			parked;
	private boolean			turning;
	private State<SpaceShip>pendingAi;
	private int				shieldLevel;
	private JumpSector jumpSector;
	/**
	 * Created here with capacity 5, and re-created by addEffect if it has become null.
	 */
	private Array<HazardEffect> extraEffects = new Array<HazardEffect>(5);
	private boolean			spritesHidden;
	private boolean mirrored;
	private FrameAnimation repairOverlay;
	private Array<Shield>	shields;
	private HazardEffect effect;
	/** Id of the ship this one follows, -1 when it follows none. */
	public int parentId = -1;
	private boolean following;

	/**
	 * home and owner both start as the given world. The 2 by 2 rectangle is the shape until
	 * setRadius or a subclass replaces it. The mover is installed through the entity's
	 * setBehavior, a different method from setBehaviour below, and is pointed back at this ship.
	 * ai is final and is assigned here even though it is declared lower down.
	 */
	public SpaceShip(SceneNode world) {
        home = world;
        visible = true;
        active = true;
        ai = new StateMachine<SpaceShip>(aiNodePool);
        owner = world;
        alpha = PartGroup.WHITE_BITS;
        repairOverlay = Game.audio.getAnimation("repairOverlay", false);
        setShape(new Rectangle(0.0F, 0.0F, 2.0F, 2.0F));
        shipMover = new ShipSteering();
        setBehavior(shipMover);
        shipMover.setTarget(this);
        shipMover.setPosition(0.0F, 0.0F);
        updatesEnabled = true;
        turrets = new Array<Targetable>(5);
        items = new Array<Targetable>(5);
        aiEnabled = true;
        hullItems = new Array<Targetable>(5);
        shieldItems = new Array<Targetable>(5);
        targetIndex = -1;
    }
	
	/** Marks a ship that comes into its sector from outside (in the player's sector it warps in through a tractor beam). */
	public final void setEntering(boolean entering) {
		this.entering = entering;
	}

	public final void setFlagged(boolean marked) {
        flagged = marked;
    }
	
	public final void setFollowing(boolean following) {
		this.following = following;
	}
	
	public final boolean isFlagged() {
        return flagged;
    }
	
	public final void setMoveTarget(float i) {
        moveTarget = i;
        // Any new move target also raises the flag, so isFlagged reads true until
        // setFlagged(false).
        flagged = true;
    }
	
	public final float getMoveTarget() {
        return moveTarget;
    }
	
	public final int getHullLevel() {
        return hullLevel;
    }
	
	public final void setHullLevel(int hullLevel) {
		this.hullLevel = hullLevel;
	}
	
	public final void setTargetIndex(int index) {
        targetIndex = index;
    }
	
	public final int getTargetIndex() {
        return targetIndex;
    }
	
	public final void addSprite(TrailEffect sprite, int gunX, int gunY) {
        sprite.originX = gunX;
        sprite.originY = gunY;
        // scale is the mount's distance from the ship centre; for example, a gun at (3, 4) gets 5.
        sprite.scale = (float) Math.sqrt(gunX * gunX + gunY * gunY);
        if (this.sprite != null) {
            // The second trail creates the list and seeds it with the first, so the list always
            // holds every trail added so far.
            if (sprites == null) {
            	this.sprites = new Array<TrailEffect>();
            	this.sprites.add(this.sprite);
            }
            this.sprites.add(sprite);
        } else {
            this.sprite = sprite;
            // Only the first trail clears spritesHidden; later additions leave it as it is.
            spritesHidden = false;
        }
    }
	
	public final void refreshShield() {
        // Uses the same ceiling that heal clamps to.
        setHealth(maxHealth + shieldLevel);
    }
	
	@Override
	public final void heal(int i) {
        health += i;
        // With maxHealth 100 and shieldLevel 20, health 110 healed by 30 reaches 140 and is cut
        // back to 120.
        if (health > maxHealth + shieldLevel) {
            health = maxHealth + shieldLevel;
        }
        
    }
	
	public final void setActive(boolean active) {
		this.active = active;
	}
	
	public final boolean isActive() {
        return active;
    }
	
	public void setAnimation(FrameAnimation animation) {
        this.animation = animation;
    }
	
	@Override
	public final FrameAnimation getAnimation() {
    	return animation;
    }
	
	/**
	 * The first effect goes in effect and later ones go in extraEffects (getEffects).
	 */
	public final void addEffect(HazardEffect effect) {
        if (this.effect == null) {
            this.effect = effect;
        } else {
            if (extraEffects == null) extraEffects = new Array<HazardEffect>(5);
            extraEffects.add(effect);
        }
    }
	
	public final HazardEffect getEffect() {
        return effect;
    }
	
	public final Array<HazardEffect> getEffects() {
        return extraEffects;
    }

	@Override
	public final void setListener(HazardEffect listener) {
    	// A null listener is ignored.
    	if (listener != null) {
            // Removes effects whose payload matches the listener's. If the primary effect matches,
            // only it is cleared and the extras are not scanned. Nothing is promoted into the
            // primary slot, so the next addEffect fills it again.
            if (effect != null && effect.getPayload().equals(listener.getPayload())) {
                effect = null;
            } else {
                if (extraEffects != null) {
                	for (Iterator<HazardEffect> iterator = extraEffects.iterator(); iterator.hasNext();) {
						HazardEffect e = iterator.next();
						if (e.getPayload().equals(listener.getPayload())) iterator.remove();
					}
                }
            }
        }
    }
	
	public void addItem(Targetable item) {
        // Every item goes into items. Depending on its type it also goes into shields and turrets,
        // and into exactly one of shieldItems and hullItems.
        items.add(item);
        if (item instanceof Shield) {
            if (shields == null) shields = new Array<Shield>(3);
            shields.add((Shield) item);
        }
        if (item.isTurret()) {
            turrets.add(item);
        }
        // removeItem repeats this test, so isSelectedFlag must not change while the item is
        // mounted, or removal looks in the wrong list.
        if ((item instanceof BaseItem) ? !((BaseItem) item).isSelectedFlag() : true) shieldItems.add(item);
        else hullItems.add(item);
    }
	
	public void removeItem(Targetable item) {
    	if (item != null) {
    		items.removeValue(item, true);
            if (item instanceof Shield) {
            	// Relies on the shield having been added through addItem, which is what creates
            	// the shields list.
            	shields.removeValue((Shield)item, true);
            }
            if (item.isTurret()) {
                turrets.removeValue(item, true);
            }
            if ((item instanceof BaseItem) ? !((BaseItem) item).isSelectedFlag() : true) shieldItems.removeValue(item, true);
            else hullItems.removeValue(item, true);
        }
	}
	
	public final void setSpeed(int speed) {
		shipMover.setSpeed(speed);
	}
	
	public final Array<Shield> getShields() {
		return shields;
	}
	
	@Override
	public void draw(Renderer renderer) {
		// Back layers are drawn primary effect first, then the extras. The front layers at the end
		// run in the reverse order, so the primary effect is outermost on both sides.
		if (effect != null) effect.renderBack(renderer);
		if (extraEffects != null) {
			for (HazardEffect e : extraEffects) {
				e.renderBack(renderer);
			}
		}
		if (updatesEnabled) {
			for (Targetable item : hullItems) {
				// Hull items draw their under layer only while updates are enabled and they are
				// not disabled.
				if (!item.isDisabled()) item.renderUnder(renderer);
			}
		}
        if (sprite != null && !spritesHidden) {
        	if (sprites != null) {
        		for (TrailEffect s : sprites) {
					s.draw(renderer);
				}
        	} else {
        		sprite.draw(renderer);
        	}
        }
        // The frame is turned by radius plus rotation, which is why a nonzero radius field tilts
        // the drawn ship.
        renderer.drawFrameAlpha(animation, elapsed, alpha, position.x, position.y, scaleX, scaleY, radius + rotation);
        // Shield items draw here, over the ship frame but under the second trail pass.
        renderBack(renderer);
        if (sprite != null && !spritesHidden) {
        	if (sprites != null) {
        		for (TrailEffect s : sprites) {
        			// GeometryUtils.tmp is a shared scratch vector. The mount offset is turned by
        			// the ship's rotation and added to the ship position, which gives the world
        			// point where this trail attaches.
        			GeometryUtils.tmp.x = s.originX;
        			GeometryUtils.tmp.y = s.originY;
        			float c = rotation;
        			GeometryUtils.tmp.rotate(c);
        			float x = GeometryUtils.tmp.x + position.x;
        			float y = GeometryUtils.tmp.y + position.y;
					s.draw(renderer, elapsed, x, y, rotation);
				}
        	} else {
    			GeometryUtils.tmp.x = sprite.originX;
    			GeometryUtils.tmp.y = sprite.originY;
    			float c = rotation;
    			GeometryUtils.tmp.rotate(c);
    			float x = GeometryUtils.tmp.x + position.x;
    			float y = GeometryUtils.tmp.y + position.y;
        		sprite.draw(renderer, elapsed, x, y, rotation);
        	}
        }
        if (extraEffects != null) {
			for (HazardEffect e : extraEffects) {
				e.renderFront(renderer);
			}
		}
        if (effect != null) effect.renderFront(renderer);
    }
	
	/**
	 * Unlike draw, this pass includes disabled items, and runs hull items before shield items.
	 */
	public void renderItems(Renderer renderer) {
		if (updatesEnabled) {
            for (Targetable item : hullItems) {
				item.renderOver(renderer);
			}
            for (Targetable item : shieldItems) {
				item.renderOver(renderer);
			}
        }
	}
	
	public final void setBehaviour(Updatable behaviour) {
    	// Every later call wraps the existing behaviour and the new one in a CompositeUpdatable.
    	// Three calls therefore nest one composite inside another, and none of the earlier ones is
    	// dropped.
    	if (this.behaviour != null) {
    		Updatable prev = this.behaviour;
    		this.behaviour = new CompositeUpdatable(this, prev, behaviour);
    	} else {
    		this.behaviour = behaviour;
    	}
    }

	/**
	 * Unlike setBehaviour, replaces whatever the ship was told before: only this listener hears of
	 * the ship's end.
	 */
	public final void setListener(Updatable listener) {
		this.behaviour = listener;
	}

	@Override
	public final boolean isExpired() {
    	// Health of 0.5 already counts as dead. Nothing records that these steps have run, so each
    	// call made while health stays below one repeats them.
    	if (health < 1.0f) {
    		// Subclass shield bookkeeping runs first, then the ship leaves its jump sector's
    		// content, its behaviour is told, and its AI stack is emptied.
    		updateShields();
    		if (jumpSector != null) jumpSector.getContent().removeShip(this);
    		if (behaviour != null) behaviour.update();
    		ai.clear();
    		return true;
    	}
		return false;
	}
	
	public final void setVisible(boolean value) {
        visible = value;
    }
	
	@Override
	public final boolean collidesWithShape(Shape shape) {
    	// Only the first shield is consulted. While it holds charge, its bounds alone decide the
    	// collision and items and hull are not checked.
    	if (shields != null && shields.size > 0) {
    		Shield s = shields.get(0);
    		if (!s.isDepleted()) {
    			return s.getBounds().overlaps(shape);
    		}
    	}
    	
    	// With no working shield, any enabled item's shape counts, and only after that the hull's
    	// own shape.
    	for (Targetable w : items) {
			if (!w.isDisabled() && w.getShape().overlaps(shape)) return true;
		}
    	
		return this.shape.overlaps(shape);
    }
	
	@Override
	public final void update(float deltaTime) {
		super.update(deltaTime);
		// Items advance before trails and effects, using the same delta.
		for (int i = 0; i < items.size; i++) {
			Targetable w = items.get(i);
			w.update(deltaTime);
		}
		
		
		if (sprite != null) {
			spriteTimer += deltaTime;
			// The timer is reset to zero, not reduced, so any overshoot is dropped. With an
			// interval of 0.05 and steps of 0.03, it reads 0.03, then 0.06, takes a sample and
			// restarts at 0. While trails are hidden the timer keeps growing, so the first frame
			// after they are shown samples at once.
			if (spriteTimer > spriteInterval) {
				if (!spritesHidden) {
					spriteTimer = 0.0f;
					if (sprites != null) {
						for (TrailEffect s : sprites) {
		        			GeometryUtils.tmp.x = s.originX;
		        			GeometryUtils.tmp.y = s.originY;
		        			float c = rotation;
		        			GeometryUtils.tmp.rotate(c);
		        			float x = GeometryUtils.tmp.x + position.x;
		        			float y = GeometryUtils.tmp.y + position.y;
		        			// A mirrored ship retracts its trails toward the mount instead of
		        			// extending them.
		        			if (mirrored) s.retract(x, y, rotation);
		        			else s.extend(x, y, rotation);
						}
					} else {
						GeometryUtils.tmp.x = sprite.originX;
		    			GeometryUtils.tmp.y = sprite.originY;
		    			float c = rotation;
		    			GeometryUtils.tmp.rotate(c);
		    			float x = GeometryUtils.tmp.x + position.x;
		    			float y = GeometryUtils.tmp.y + position.y;
		    			if (mirrored) sprite.retract(x, y, rotation);
		    			else sprite.extend(x, y, rotation);
					}
					// Each trail is updated only on sample frames, right after its new point is
					// laid.
					if (sprites != null) {
						for (TrailEffect s : sprites) {
							s.update();
						}
					} else {
						sprite.update();
					}
				}
			}
		}
		
		
		if (effect != null) effect.advance(deltaTime);
		if (extraEffects != null) {
			for (int i = 0; i < extraEffects.size; i++) {
				extraEffects.get(i).advance(deltaTime);
			}
		}
		
		// The subclass hook runs after items and effects have moved, and before the AI decides.
		updateBehaviour(deltaTime);
		
		// The AI runs last, so it sees the state this frame has already produced.
		if (aiEnabled) ai.update(this, deltaTime);
	}
	
	protected void updateBehaviour(float delta) {}

	protected void renderBack(Renderer renderer) {
        if (updatesEnabled) {
            for (Targetable item : shieldItems) {
				item.renderUnder(renderer);
				if (item.isDisabled()) {
					// A disabled shield item gets the repair animation's first frame drawn at its
					// target point.
					renderer.drawFrame(repairOverlay, 0.0f, item.getTargetVector().x, item.getTargetVector().y);
				}
			}
        }
    }
	
	public abstract void update();
	public abstract int getTypeId();
	public abstract BaseWeapon getWeapon();
	protected abstract void updateShields();
	
	public final Array<Targetable> getTurrets() {
		return turrets;
	}
	public final Array<Targetable> getItems() {
		return items;
	}
	public final void setMirrored(boolean mirrored) {
		this.mirrored = mirrored;
	}
	public final void setSpritesHidden(boolean spritesHidden) {
		this.spritesHidden = spritesHidden;
		// Showing or hiding the trails snaps each one to the ship centre, not to its mount point.
		if (sprite == null) return;
		if (sprites != null) {
			for (TrailEffect s : sprites) {
				s.setPosition(position.x, position.y);
			}
		} else {
			sprite.setPosition(position.x, position.y);
		}
	}
	public final boolean isSpritesHidden() {
		return spritesHidden;
	}
	public static void staticHook() {}
	public final void renderOverlay(ShapeRenderer renderer) {
		// Only shield items show energy bars; the ship's overlay is drawn above them.
		for (Targetable item : shieldItems) {
			item.renderEnergyBar(renderer);
		}
		if (overlay != null) overlay.draw(renderer);
	}
	public final void setOverlay(ShapeDrawable overlay) {
		this.overlay = overlay;
	}
	public final ShapeDrawable getOverlay() {
		return overlay;
	}
	// Shields absorb the shield damage first; what gets through hits an item under the point, or else the hull.
	public final void takeHit(float x, float y, float hullDamage, float shieldDamage, TargetStrategy$AttackPriority priority, boolean report) {
		// Debug mode forces reporting even when the caller asked for none.
		if (!report) report = TimedGameState.debugMode;
		float remaining;
		if (shields != null) {
			remaining = shieldDamage;
			for (Shield shield : shields) {
				if (!shield.isDepleted()) {
					// Each working shield takes what is left and returns what still gets through.
					// If the shields swallow it all, listeners hear the full shield damage and the
					// hull and items are spared.
					remaining = shield.absorbDamage(x, y, remaining);
					if (remaining <= 0.0f) {
						if (report) {
							Array<DamageListener> listeners = CollidableEffects.getListeners();
							if (listeners != null) {
								for (DamageListener listener : listeners) {
									listener.damageDone(this, CollidableEffects.DamageType.Shield, shieldDamage);
								}
							}
						}
						return;
					}
				}
			}
		} else {
			remaining = shieldDamage;
		}
		// shieldDamage becomes the amount actually absorbed. For example, 30 incoming with 10
		// getting through is reported as 20. hullDamage is untouched by the shields.
		if (remaining > 0.0f) shieldDamage -= remaining;
		boolean itemHit = false;
		// Unless hull priority is asked for, the first enabled item under the point takes the
		// whole hull damage and the hull takes none.
		if (priority != TargetStrategy$AttackPriority.Hull) {
			for (Targetable item : items) {
				if (!item.isDisabled() && item.getShape().contains(x, y)) {
					item.takeDamage(hullDamage);
					itemHit = true;
					break;
				}
			}
		}
		if (report) {
			Array<DamageListener> listeners = CollidableEffects.getListeners();
			if (listeners != null) {
				for (DamageListener listener : listeners) {
					listener.damageDone(this, CollidableEffects.DamageType.Shield, shieldDamage);
					// Hull damage is reported even when the point misses both items and hull.
					listener.damageDone(this, CollidableEffects.DamageType.Hull, hullDamage);
				}
			}
		}
		if (!itemHit && shape.contains(x, y)) damage(hullDamage);
	}
	public void onLaunched(boolean launched) {
		// A ship that is not launched counts as parked and is marked dead in the entity manager;
		// moveTo is what unmarks it.
		parked = !launched;
		if (parked) EntityManager.instance.markDead(this);
		turning = false;
		for (Targetable item : items) {
			// Items snap to the ship's rotation after the launch turn, which clears turning.
			item.setRotation(rotation);
		}
		// AI comes back on only when a pending AI was given; otherwise it stays off as launch left
		// it.
		if (pendingAi != null) aiEnabled = true;
	}
	public final ShipSteering getShipMover() {
		return shipMover;
	}
	/** The ship's physics body: its mover, which integrates its velocity. */
	public final ShipSteering getBody() {
		return shipMover;
	}
	public final void setAiEnabled(boolean aiEnabled) {
		this.aiEnabled = aiEnabled;
	}
	public final void attack(SpaceShip target) {
		// Without a weapon, nothing is pushed and the current AI state carries on.
		if (getWeapon() == null) {
			System.out.println("Error targeting null");
		} else {
			targetNode = new AttackAi(this, target);
			ai.pushState(targetNode);
		}
	}
	public final void follow(SpaceShip target) {
		targetNode = new DefensiveAi(this, target);
		// Unlike attack, follow changes the current AI state instead of pushing one on top of it.
		ai.changeState(targetNode, this);
	}
	public void setPendingAi(State<SpaceShip> nodes) {
		pendingAi = nodes;
		// While an attack or follow node is set, the pending AI is only stored, not pushed.
		if (targetNode == null) ai.pushState(pendingAi);
	}
	public final State<SpaceShip> getPendingAi() {
		return pendingAi;
	}
	protected final StateManager<SpaceShip> ai;
	public final StateManager<SpaceShip>getAiController() {
		return ai;
	}
	public void reset() {
		ai.revertState();
		targetNode = null;
		// Requires a weapon; targetNode is cleared so that a later setPendingAi can push again.
		getWeapon().setReadyToFire(true);
		shipMover.enable();
	}
	
	public final void launch(boolean flip) {
		// AI stays off and turning stays on until onLaunched runs.
		aiEnabled = false;
		turning = true;
		shipMover.enable();
		// Rotation is brought into the range 0 to 360; for example, -30 becomes 330. A heading
		// nearer 90 places the launch point 60 above the ship, otherwise 60 below; 100 degrees
		// gives +60.
		float rot = getRotation()%360;
		if (rot < 0) rot += 360;
		boolean b = Math.abs(rot-90) < Math.abs(rot-270);
		float dx = b ? 60 : -60;
		dx += getY();
		// The jump target's x is the ship's x plus a tenth of the mover's x value, but the tractor
		// beam is spawned at the unshifted x.
		shipMover.jumpTo(getX() + (shipMover.getX() * 0.1f), dx);
		TractorBeam cloud = EntityManager.instance.spawnCloud(getX(), dx);
		cloud.launchShip(this);
	}
	public final boolean isParked() {
		return parked;
	}
	public void setParked(boolean b) {
		parked = b;
		if (b) {
			for (Targetable t : items) {
				// Parking sets every hangar's command to None, with no payload.
				if (t instanceof Hangar) {
					((Hangar)t).setCommand(Hangar$Command.None, null);
				}
			}
		}
	}
	/**
	 * Gives the ship a round collision shape of this radius, its shape until its parts give it one
	 * (BasicShip.loadFromLoadout). The field radius is another thing: an angle added when drawing.
	 */
	public final void setRadius(float radius) {
		setShape(new Circle(position.x, position.y, radius));
	}

	/**
	 * Sets the ship down where it is, for a sector it is taken into or out of: it drops its course and stops dead.
	 * BasicShip also holds it there (setFrozen) until it is unparked, given to the player or let go after a jump.
	 */
	public void setParkedFlag(boolean b) {
		shipMover.cancelTarget();
		shipMover.halt();
		shipMover.setPosition(0.0F, 0.0F);
	}
	/** A frozen ship holds its place: its mover takes no step until it is unfrozen. */
	public final void setFrozen(boolean frozen) {
		shipMover.setFrozen(frozen);
	}
	/** The ship the player orders has no AI of its own, and is let go from the hold of its arrival. */
	public final void setPlayerControlled(boolean b) {
		aiEnabled = !b;
		if (b) setFrozen(false);
	}
	/** Time left before the ship can jump again (its drive's charge); a ship without a drive of its own has none. */
	public float getJumpDelay() {
		return 0;
	}
	/** Turns the ship has hunted since it was sent on a hunt, -1 for one not sent (only a BasicShip hunts). */
	public int getHuntTimer() {
		return -1;
	}
	/** The strength of the ship's guns and items (their summed damage), as the jump AI weighs a fleet. */
	public final int getFirepower() {
		// Sums the damage of each BaseItem and truncates the total; 2.5 and 3.7 give 6. Items that
		// are not BaseItems add nothing.
		float power = 0;
		for (Targetable t : items) {
			if (t instanceof BaseItem) power += ItemStats.getDamage((BaseItem) t);
		}
		return (int) power;
	}
	public final void moveTo(float x, float y) {
		TractorBeam cloud = EntityManager.instance.spawnCloud(x, y);
		// The ship is placed at the beam's centre, which may differ from the requested point.
		setPosition(cloud.getCenterX(), cloud.getCenterY());
		cloud.addShip(this);
		shipMover.enable();
		EntityManager.instance.unmarkDead(this);
	}
	public final void setUpdatesEnabled(boolean updatesEnabled) {
		this.updatesEnabled = updatesEnabled;
	}
	public final void dampenItems() {
		for (Targetable item : items) {
			// Advances every item by a tiny step of 0.001 without moving the ship.
			item.update(0.001f);
		}
	}
	public final boolean isTurning() {
		return turning;
	}
	public final int getMaxHealth() {return maxHealth;}
	public final void setName(String name) {
		this.name = name;
	}
	public final String getDisplayName() {
		if (name != null) {
			// A set name wins. An empty name gives the fixed call sign only for a ship owned by
			// the human side. A null name, or any other owner, gives the generic label.
			if (!name.equals("")) return name;
			if (owner == SideRegistry.human) return "BSE-Constellation";
		}
		return "Unidentified ship";
	}
	public final void setJumpSector(JumpSector jumpSector) {
		this.jumpSector = jumpSector;
	}
	public final JumpSector getJumpSector() {
		return jumpSector;
	}
	/**
	 * Whether a script drives this ship (a ScriptedShip).
	 */
	public boolean isScripted() {
		return false;
	}
	/**
	 * A jumping ship holds its turrets' fire until it has arrived.
	 */
	public final void setJumping(boolean jumping) {
		setTurretsActive(!jumping);
	}
	public final void setTurretsActive(boolean turretsActive) {
		// The flag value is passed straight to Turret.setPaused, which hands it to its mount's
		// setFiring.
		dead2 = turretsActive;
		// Only items that are Turrets are told; other turret-flagged items are left alone.
		for (Targetable w : items) {
			if (w instanceof Turret) {
				((Turret) w).setPaused(turretsActive);
			}
		}
	}
	public void setAlpha(float alpha) {
		this.alpha = alpha;
		// Every item takes the same alpha as the hull.
		for (Targetable w : items) {
			w.setAlpha(alpha);
		}
	}
	public int getAmmo() {
		return ammo;
	}
	public final void setAmmo(int ammo) {
		this.ammo = ammo;
	}
	public void refreshTurrets() {
		for (Targetable item : items) {
			if (item instanceof Turret) {
				((Turret)item).clearTargets();
			}
		}
	}
	public final void applyShieldDamage(float health) {
		if (shields != null) {
			for (Shield shield : shields) {
				// Shields are refilled in list order, and each fillFrom result becomes the amount
				// offered to the next. For example, 50 offered to shields lacking 30 and 40 is
				// passed on as whatever the first returns.
				if (!shield.isFull()) health = shield.fillFrom(health);
			}
		}
	}
	@Override
	public void save(XmlNode data) {
		// Position, rotation and mover values are truncated to whole numbers when saved.
		data.setAttribute("x", (int)position.x);
		data.setAttribute("y", (int)position.y);
		data.setAttribute("r", (int)rotation);
		data.setAttribute("sx", (int)shipMover.getX());
		data.setAttribute("sy", (int)shipMover.getY());
		data.setAttribute("h", getHealth());
		// hy is written only for a parked ship, so a loader must treat its absence as unparked.
		if (parked) data.setAttribute("hy", "1");
		if (shields != null) {
			for (int i = 0; i < shields.size; ++i) {
				// Shield charges are keyed s0, s1 and so on in list order, so the shield order
				// must match when loading.
				data.setAttribute("s" + i, shields.get(i).getShield());
			}
		}
	}
	public final float getAlpha() {
		return alpha;
	}
	public final void setSlowdownHealth(int i) {
		shipMover.addSlowdown(i);
	}
	public final void swapMover() {
		ShipSteering wp = new WaypointSteering();
		ShipSteering prev = shipMover;
		shipMover = wp;
		// Re-registering through setBehavior makes the entity drive the new mover from now on.
		// Only the settings below are copied from the old mover, and saveSpeed runs after the
		// speed has been set.
		setBehavior(shipMover);
		shipMover.setTarget(this);
		shipMover.setSpeed(prev.getMaxSpeed());
		shipMover.setTurnSpeed(prev.getTurnSpeed());
		shipMover.setBraking(prev.isBraking());
		shipMover.setAdaptive(prev.isAdaptive());
		shipMover.setDamping(prev.damping);
		shipMover.setCollidable(prev.collidable);
		shipMover.setPushable(prev.pushable);
		shipMover.saveSpeed();
	}
}
