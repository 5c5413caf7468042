/*
 * Builds fighters for the ship part it is fitted to, keeps the list of those in flight, and
 * launches them on a timer. update runs the hangar logic in 0.1 s steps. Each step expires a
 * command whose target died or parked, and counts build time into ready launches (deployed) up to
 * maxShips. While autoLaunch is on, it pays energyCost and calls createFighter at most every 0.45
 * s. createFighter equips, upgrades, types and tunes each new fighter and hands it to the sector,
 * the command AI, the formation and the listener. Refilling recalls fighters, and addFighter turns
 * each returning one back into a ready launch.
 */
package fi.braretec.space.items;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;

import fi.braretec.framework.Game;
import fi.braretec.framework.ai.State;
import fi.braretec.framework.animation.FrameAnimation;
import fi.braretec.framework.graphics.Renderer;
import fi.braretec.framework.graphics.TrailEffect;
import fi.braretec.framework.graphics.sprites.GeneratedAssetPool;
import fi.braretec.framework.screen.Widget;
import fi.braretec.jump.GameState;
import fi.braretec.jump.data.JumpItemData$HangarType;
import fi.braretec.jump.data.JumpItemData$ItemAttribute;
import fi.braretec.jump.data.JumpItemData$ItemData;
import fi.braretec.jump.hud.UpgradeScreen;
import fi.braretec.space.entities.AttackAi;
import fi.braretec.space.entities.DefensiveAi;
import fi.braretec.space.entities.Fighter;
import fi.braretec.space.entities.Formation;
import fi.braretec.space.entities.ShipPart;
import fi.braretec.space.entities.ShipSteering;
import fi.braretec.space.entities.SpaceShip;
import fi.braretec.space.entities.TargetStrategy$AttackPriority;
import fi.braretec.space.entities.TargetStrategy;
import fi.braretec.space.entities.WeaponAimAi;
import fi.braretec.space.managers.EntityManager;
import fi.braretec.space.map.JumpSector;
import fi.braretec.utils.XmlNode;

/**
 * Hangar builds fighters over time and launches them from its ship while auto launch is on.
 */
public final class Hangar extends BaseItem {
	/**
	 * Shared by every hangar; each new instance pre-increments it, so the first serialId is 2.
	 */
	public static int count = 1;
	protected boolean autoLaunch;
	protected boolean docked;
	protected JumpItemData$ItemData itemData;
	protected Formation formation;
	/**
	 * While true, update recalls fighters instead of building or launching, and clears it once the
	 * fighter list is empty.
	 */
	boolean refilling;
	/**
	 * Build progress in steps of 0.15; a ready launch is added when it passes launchInterval and a
	 * slot is free.
	 */
	private float spawnTimer;
	private FighterListener commandAi;
	/**
	 * Must be non-null while command is not None, since update reads its health on every step.
	 */
	SpaceShip commandTarget;
	private float energyCost;
	private JumpItemData$HangarType hangarType;
	private FrameAnimation fighterAnimation;
	private int animOffsetX;
	private int animOffsetY;
	private FrameAnimation weaponAnimation;
	private Color firstTint;
	private Color secondTint;
	private FrameAnimation secondaryAnimation;
	private GeneratedAssetPool sprite;
	private float elapsed;
	private int animationSpeed;
	Widget upgradePopup;
	private FighterTypeListener listener;
	private boolean finished;
	protected float launchTimer;
	protected int maxShips;
	/**
	 * Fighters built and waiting to launch, not yet in the fighters list.
	 */
	protected int deployed;
	protected float launchCooldown;
	private int serialId = ++count;

	
	/**
	 * Fighters built by this hangar and not yet taken back by addFighter, releaseFighters or
	 * launchNewFighter.
	 */
	protected final Array<Fighter> fighters= new Array<Fighter>(20);

	
	protected Hangar$Piloting piloting;
	/**
	 * Build time per fighter in spawnTimer units; 6 until initialize reads BuildTime.
	 */
	protected float launchInterval;

	private Hangar$Command command;
	/**
	 * Its flipped flag follows the second weapon of the last fighter built or docked and decides
	 * canAttack.
	 */
	private HangarController hangarAi;
	
	public Hangar(ShipPart item) {
		super(item, 10);
		
		// This strategy object is given to every fighter this hangar builds, so later changes to
		// it reach all of them; bomber hangars switch it to Strongest in configureAi and dock.
		targetStrategy.shipPriority=TargetStrategy.ShipPriority.Closest;
		piloting=(Hangar$Piloting.Defensive);
		for (SpaceShip f : fighters) {
			if (f instanceof Fighter) {
				((Fighter)f).applyPiloting(piloting, this);
			}
		}
		launchInterval=6;
		
		
		command=(Hangar$Command.None);
		hangarAi=new HangarController(this);

	}

	public final void setListener(FighterTypeListener listener) {
		this.listener = listener;
	}

	public final JumpItemData$HangarType getHangarType() {
		return hangarType;
	}
	public final void setItemData(JumpItemData$ItemData itemData) {
		this.itemData = itemData;
	}
	@Override
	public final void load(XmlNode en) {
		super.load(en);
	}
	@Override
	public final void save(XmlNode en) {
		super.save(en);
	}

	/**
	 * With deploy true the fighter enters the ship's jump sector, or the global EntityManager when
	 * the ship has none; with false it is only added to the fighters list. hangarType must be set
	 * first, since switching on null throws NullPointerException.
	 */
	private Fighter createFighter(final boolean deploy) {
		Fighter f = new Fighter(shipPart.game);
		f.setHangar(this);
		f.setAnimation(fighterAnimation);
		if (weaponAnimation!=null) {
			f.addSprite(new TrailEffect(weaponAnimation, animationSpeed, firstTint, secondaryAnimation, secondTint), animOffsetX, animOffsetY);
		}
		f.setAlpha(alpha);
		f.setHangarId(itemId);
		f.setVisible(false);
		// Only fighters built while docked is true get a shield; undock turns this off for later
		// ones.
		if (docked) {
			f.addShield();
		} 
		
		
		// Written on the shared strategy, so every fighter of this hangar switches to hull
		// targeting.
		targetStrategy.attackPriority=TargetStrategy$AttackPriority.Hull;
		f.equipItem(itemData);
		applyUpgrades(f);
		// The newest fighter decides canAttack for the whole hangar.
		hangarAi.flipped=f.getWeapon2().hasSpecialTargets();
		f.setStrategy(targetStrategy);
		f.launch(targetVector.x, targetVector.y);

		// Java's remainder keeps the sign, so 450 becomes 90 and -30 stays -30.
		f.setRotation(rotation%360);

		final ShipSteering h  = (ShipSteering) f.getBehavior();
		// Both weapons get a fixed baseline damage and accuracy before the type-specific speed,
		// health and turn speed below.
		f.getWeapon().setDamage(100);
		f.getWeapon().setAttribute(JumpItemData$ItemAttribute.Accuracy, 100f); 
		f.getWeapon2().setDamage(100);
		f.getWeapon2().setAttribute(JumpItemData$ItemAttribute.Accuracy, 100f); 

		f.setHangarType(hangarType);

		// Bombers also turn hull-only targeting off on both weapons; any type not listed gets the
		// Fighter stats and keeps the steering's own turn speed.
		switch (hangarType) {
		case Drone:
			f.setSpeed(90);
			h.setTurnSpeed(4);
			f.setHealth(60);
			break;
		case Fighter:
			f.setSpeed(70);
			f.setHealth(100);
			break;
		case Bomber:
			f.setSpeed(55);
			h.setTurnSpeed(0.5f);
			f.setHealth(150);
			f.getWeapon().setHullOnly(false);
			f.getWeapon2().setHullOnly(false);
			break;
		default:
			f.setSpeed(70);
			f.setHealth(100);
			break;
		}
		// Comes after equipItem and applyUpgrades because the tuning reads the second weapon's
		// range.
		configureAi(f);
		// Starts the fighter 60 units out along the hangar's rotation: rotation 90 gives (0, 60).
		h.setPosition(MathUtils.cosDeg(rotation)*60, MathUtils.sinDeg(rotation)*60);
		h.setTarget(targetVector.x, targetVector.y);


				f.setScale(0.5f, 0.5f);

		f.setHangar(this);
		// Added to the list before the deploy step, so launchNewFighter can find and remove it
		// again.
		fighters.add(f);
		if (deploy) {
			final JumpSector sector = shipPart.getShip().getJumpSector();
			if (sector==null) {
				EntityManager.instance.addEntity(f);
			} else {
				sector.getContent().addShip(f, false);
			}
		}
		if (commandAi!=null) {
			commandAi.onFighter(f);
		}
		f.refreshShield();
		if (formation!=null) {
			formation.addMember(f);
		}
		if (sprite!=null) {
			f.setExplosionEffect(sprite);
		}
		// Stores the current speed so removeFighter can restore it later.
		f.getShipMover().saveSpeed();
		// trigger all pertinent actions from the listener
		if (listener!=null) {
			listener.onFighterType(f, hangarType);
		}
		return f;
	}

	/**
	 * Applies the piloting style, then tunes the WeaponAimAi and DefensiveAi it finds: the top AI
	 * state, or for WeaponAimAi the pending AI when the top state is not one. Bombers are forced
	 * to Evasive and set the shared strategy to Strongest. When a matching AI object is missing,
	 * its tuning is skipped.
	 */
	private void configureAi(Fighter f) {
		if (hangarType==JumpItemData$HangarType.Bomber) {
			f.applyPiloting(Hangar$Piloting.Evasive, this);
			targetStrategy.shipPriority=(TargetStrategy.ShipPriority.Strongest);
		} else {
			f.applyPiloting(piloting, this);
		}
		DefensiveAi defensiveAi = null;
		WeaponAimAi weaponAi = null;
		State<SpaceShip> state = f.getAiController().peekState();
		if (state instanceof DefensiveAi) {
			defensiveAi=(DefensiveAi) state;		
		}
		if (state instanceof WeaponAimAi) {
			weaponAi=(WeaponAimAi) state;		
		} else if (f.getPendingAi() instanceof WeaponAimAi) {
			weaponAi=(WeaponAimAi) f.getPendingAi();		
		}
		// Range 220 gives 200, so Bomber and Fighter aim AIs get a max speed of (int)(200 * 0.7) =
		// 140, while Drone uses a fixed 90.
		int range = f.getWeapon2().getRange()-20;
		switch (hangarType) {
		case Bomber:
			if (weaponAi!=null) {
				weaponAi.setTurnRate(0.20f);
				weaponAi.setMaxSpeed((int) (range*0.7f));
				weaponAi.setTargetWeapon(f.getWeapon2());
			}

			break;
		case Drone:
			if (weaponAi!=null) {
				weaponAi.setTurnRate(0.70f);
				weaponAi.setMaxSpeed(90);
				weaponAi.setTargetWeapon(f.getWeapon2());
			}
			if (defensiveAi!=null) {
				defensiveAi.setRange(300);
			}
			break;
		case Fighter:
			if (weaponAi!=null) {
				weaponAi.setTurnRate(2f);
				weaponAi.setMaxSpeed((int) (range*0.7f));
				weaponAi.setTargetWeapon(f.getWeapon2());
			}
			if (defensiveAi!=null) {
				defensiveAi.setRange(500);
			} 
			break;
		default:
			break;
		}
	}

	@Override
	public final void update(float delta) {
		super.update(delta);
		// hangar logic runs at most every 0.1 seconds
		elapsed+=delta;
		if (elapsed<0.1f) {
			return;
		}
		// The step gets all the gathered time, e.g. 0.105 s after seven frames of 0.015 s, so the
		// timers lose nothing between steps.
		delta=elapsed;
		elapsed=0;
		if (formation!=null) {
			formation.update(delta);		
		}
		// This runs before the disabled and finished checks, so an order still expires on a
		// disabled or finished hangar.
		if (command!=Hangar$Command.None) {
			if (commandTarget.getHealth() <=0 || commandTarget.isParked()) {
				command=Hangar$Command.None;
				commandAi=null;
				for (Fighter f : fighters) {
					f.reset();
					f.getWeapon2().clearTargets();
					f.getWeapon().clearTargets();
				}
			}
		}
		if (disabled) {
			return;
		}
		if (finished) {
			return;
		}
		launchTimer +=delta;
		hangarAi.update();
		// Recall mode: nothing is built or launched until every fighter has left the list, for
		// example through addFighter.
		if (refilling) {
			if (fighters.size==0 ) {
				refilling=false;
			}
			for (int i=0; i<fighters.size; i++) {
				Fighter f = fighters.get(i);
				if (f.getHealth() <=0) {
					fighters.removeIndex(i);
				}
				f.recall(this);
			}
		} else {
			// With 0.1 s steps launchTimer passes 0.15 on every second step and is zeroed, so
			// spawnTimer gains 0.15 per 0.2 s; a launchInterval of 6 then needs about 40 gains,
			// roughly 8 s.
			if (launchTimer>0.15f) {
				launchTimer=0;
				spawnTimer +=0.15f;
			}
			if (spawnTimer>launchInterval) {
				for (int i=0; i<fighters.size; i++) {
					if (fighters.get(i).getHealth() <=0) {
						fighters.removeIndex(i);
					}
				}
				// With maxShips 3, one ready and two in flight, nothing is built and spawnTimer
				// keeps growing, so the next free slot is filled on the following step.
				if (deployed+fighters.size<maxShips) {
					spawnTimer=0;
					deployed++;
				}
			}
			launchCooldown+=delta;
			// With 0.1 s steps the 0.45 s cooldown allows a launch on every fifth step at most.
			if (autoLaunch && deployed > 0 && launchCooldown>0.45f && !shipPart.getShip().isParked()) {
			
				consumeEnergy(energyCost);
				if (!shipPart.getShip().isParked()) {
					launchCooldown=0;
					deployed--;
					createFighter(true);
				}
			} 
		}
	}

	public final JumpItemData$ItemData getItemData() {
		return itemData;
	}



	@Override
	public final void renderUnder(Renderer g) {
	}

	@Override
	public final boolean canTarget(TargetStrategy$AttackPriority p) {
		return p==TargetStrategy$AttackPriority.Hangars;
	}

	public final int getMaxShips() {
		return maxShips;
	}

	/**
	 * Turning auto launch on resumes every fighter and ends refilling; turning it off starts
	 * refilling, which recalls all fighters.
	 */
	public final void setAutoLaunch(boolean autoLaunch) {
		this.autoLaunch = autoLaunch;
		if (this.autoLaunch) {
			for (Fighter f : fighters) {
				f.resume();
			}
			refilling=false;
		} else {
			refilling=true;
		}
	}
	/**
	 * Recalls fighters without changing autoLaunch; launching resumes by itself once the list is
	 * empty.
	 */
	public final void requestRefill() {
		refilling=true;
	}

	public final boolean isAutoLaunch() {
		return autoLaunch;
	}

	/**
	 * Hangars whose fighters heal or repair shields are not sent to attack.
	 */
	public final boolean canAttack() {
		// flipped is refreshed by createFighter and dock, so this follows the most recently built
		// or docked fighter.
		return !hangarAi.flipped;
	}

	public final void undock(boolean energyCost) {
		// Fighters built after this no longer get a shield in createFighter.
		docked=false;
	}


	/**
	 * The returning fighter leaves the list, its entity is destroyed, and it counts as one ready
	 * launch again. The count is capped at maxShips, so with maxShips 4 and 4 already ready it
	 * adds nothing.
	 */
	public final void addFighter(Fighter f) {

		fighters.removeValue(f, true);
		deployed++;

		if (deployed>maxShips) {
			deployed = maxShips;
		} 
		f.destroy();

	}

	public final Array<Fighter> getFighters() {
		return fighters;
	}


	public final Hangar$Command getCommand() {
		return command;
	}

	public final SpaceShip getCommandTarget() {
		return commandTarget;
	}

	/**
	 * Attack and Defend need a non-null target, which update checks every step. Fighters present
	 * now are handed to the new command AI here, and later ones in createFighter.
	 */
	public final void setCommand(Hangar$Command command, SpaceShip attackTarget) {
		this.command = command;

		this.commandTarget= attackTarget;
		switch (this.command) {
		case Attack:
			commandAi=new HangarRecharge(this);
			break;
		case Defend:
			commandAi=new HangarEnhance(this);
			break;
		case None:
			commandAi=null;
			for (Fighter f : fighters) {
				// drop attack states, giving up after a few tries
				int guard=10;
				while (f.getAiController().peekState() instanceof AttackAi) {
					guard--;
					f.reset();
					// guard runs from 10 down to -1, so a fighter is reset at most 11 times.
					if (guard<0) {
						break;
					}
				}
				if ((Object) f.getAiController() instanceof AttackAi) {
					configureAi(f);
				}
			}
			break;
		}
		if (commandAi!=null) {
			for (Fighter f : fighters) {
				commandAi.onFighter(f);
			}
		}
	}

	/**
	 * Sets how many built fighters wait ready for launch.
	 */
	public final void setLaunchCount(int count) {
		// Replaces the count with no cap at maxShips, unlike addFighter.
		this.deployed = count;
	}

	public final void setMaxShips(int count) {
		this.maxShips = count;
	}



	@Override
	public final void renderOver(Renderer g) {
	}

	/**
	 * Copies each upgraded hangar attribute onto the fighter's second weapon and raises its level
	 * by one per copied attribute, so two changed attributes add two levels. EnergyCost, MaxShips
	 * and BuildTime are skipped because initialize reads them for the hangar itself.
	 */
	public final void applyUpgrades(Fighter f) {
		final BaseWeapon w = f.getWeapon2();

		for (AttributeValue attributeValue : getAttributes()) {
			if (attributeValue.getAttribute()==JumpItemData$ItemAttribute.EnergyCost) {
				continue;
			} else if (attributeValue.getAttribute()==JumpItemData$ItemAttribute.MaxShips) {
				continue;
			} else if (attributeValue.getAttribute()==JumpItemData$ItemAttribute.BuildTime) {
				continue;
			}
			if (attributeValue.getBaseValue()!=attributeValue.getValue()) {
				w.setAttribute(attributeValue.getAttribute(), attributeValue.getValue());
				w.setLevel(w.getLevel()+1);

			}
		}
		w.initialize();
	}




	@Override
	public final void initialize() {
		super.initialize();
		energyCost=getAttribute(JumpItemData$ItemAttribute.EnergyCost);
		// The cast truncates, so 3.7 gives 3 ships.
		maxShips=(int) (getAttribute(JumpItemData$ItemAttribute.MaxShips));
		launchInterval=(getAttribute(JumpItemData$ItemAttribute.BuildTime));
		for (Fighter f : fighters) {
			applyUpgrades(f);		
		}
	}

	public final void setHangarType(JumpItemData$HangarType hangarType) {
		this.hangarType = hangarType;
	}

	public final void setFighterAnimation(FrameAnimation fighterAnimation) {
		this.fighterAnimation = fighterAnimation;
	}

	/**
	 * Stored for createFighter, which adds the trail only when weaponAnimation is not null.
	 */
	public final void setWeaponAnimation(FrameAnimation weaponAnimation, Color tint, int offsetX, int offsetY, FrameAnimation coreAnimation, Color coreColor, int anSpeed) {
		this.weaponAnimation = weaponAnimation;
		this.animationSpeed=anSpeed;
		this.animOffsetX = offsetX;
		this.animOffsetY = offsetY;
		this.firstTint = tint;
		this.secondaryAnimation = coreAnimation;
		this.secondTint = coreColor;
	}
	/**
	 * Without a GameState a new pool is made from the name, otherwise it comes from Game.audio;
	 * createFighter uses it as the explosion effect when set.
	 */
	public final void loadSprite(String sprite) {
		if (GameState.instance==null) {
			this.sprite = new GeneratedAssetPool(sprite);
		} else {
			this.sprite = Game.audio.getFont(sprite);
		}
	}

	/**
	 * Any non-fighter, and any fighter with no hangar, such as one from launchNewFighter, counts
	 * as the Fighter type.
	 */
	public static JumpItemData$HangarType hangarOf(SpaceShip target) {
		if (target instanceof Fighter) {
			Hangar hangar = ((Fighter) target).getHangar();
			if (hangar!=null) {
				return hangar.hangarType;
			}
		}
		return JumpItemData$HangarType.Fighter;
	}

	/*
	 * create new fighter that this hangar does not keep and that is not added to the sector.
	 */
	public final SpaceShip launchNewFighter() {
		// createFighter still hands it to the command AI, the formation and the listener; only the
		// list entry and the hangar link are undone.
		final Fighter fighter = createFighter(false);
		fighters.removeValue(fighter, true);
		fighter.setHangar((Hangar)null);
		return fighter;
	}

	/**
	 * Only fighters in the list now get these slot settings.
	 */
	public final void setPosition(int columns, int maxInFormation) {
		for (Fighter f : fighters) {
			f.setSlot(columns, maxInFormation);
		}
	}

	/**
	 * Gives an existing fighter this hangar's upgrades and piloting, like createFighter but
	 * without its stats or AI tuning. A bomber hangar also sets the shared strategy to hull
	 * targeting and the strongest ship.
	 */
	public final void dock(Fighter fighter) {
		fighters.add(fighter);
		applyUpgrades(fighter);
		hangarAi.flipped=fighter.getWeapon2().hasSpecialTargets();
		if (hangarType==JumpItemData$HangarType.Bomber) {
			fighter.applyPiloting(Hangar$Piloting.Evasive, this);
			targetStrategy.attackPriority=(TargetStrategy$AttackPriority.Hull);
			targetStrategy.shipPriority=(TargetStrategy.ShipPriority.Strongest);
		} else {
			fighter.applyPiloting(piloting, this);
		}
		fighter.setHangar(this);
	}

	public final Widget getUpgradePopup() {
		// Built once and cached; later calls return the same widget.
		if (upgradePopup!=null) return upgradePopup;
		upgradePopup = new Widget(0, 0, UpgradeScreen.getSlotBackground((Targetable) this));
		
		final FrameAnimation icon = UpgradeScreen.getItemIcon(this);
		upgradePopup.setAttachment( new HangarDrawable(this, icon));
		upgradePopup.setTint(191/255f, 33/255f, 48/255f, 255/255f);
		upgradePopup.clearRestoreTint(false);
		return upgradePopup;
	}
	public final boolean isUnlockable() {
		// Only these two ids are excluded, and calling equals on the literal makes a null itemId
		// count as unlockable.
		return !"312".equals(itemId) && !"314".equals(itemId);
	}

	/**
	 * Each fighter takes damage of its max health plus 100, e.g. 250 for a 150-health bomber,
	 * before the list is emptied and the hangar stops tracking them.
	 */
	public final void releaseFighters() {
		for (SpaceShip s : fighters) {
			s.damage((float) (s.getMaxHealth()+100));
		}
		fighters.clear();
	}
	
	/** A hangar fitted on a ship (addItem) builds and launches fighters, also after finish() stopped it when its ship escaped. */
	public final void setInstalled(boolean installed) {
		// true clears finished so update reaches the build and launch logic again; false stops it
		// like finish but leaves the formation as it is.
		finished = !installed;
	}

	/**
	 * Formation updates and command expiry in update still run after this.
	 */
	public final void finish() {
		if (formation!=null) {
			this.formation.clear();
		}
		finished=true;
	}

	public final boolean canAccept(Fighter ship) {
		return formation!=null?formation.contains(ship):false;
	}

	/**
	 * Dropping the formation once it has no members makes canAccept return false. The fighter
	 * stays in the fighters list.
	 */
	public final void removeFighter(Fighter fighter) {
		if (formation!=null) {
			formation.removeMember(fighter);
			if (formation.getMembers().size==0) {
				formation = null;
			}
		}
		fighter.getShipMover().enable();
		fighter.getShipMover().restoreSpeed();
		fighter.setAiEnabled(true);
	}

}
