/*
 * Floating container that holds a stash effect and a small field of decorations. While closed, it
 * updates and draws the decorations with itself, and after one second it shows a dialog once.
 * onSpawn opens it: the effect fires and the decorations are handed to the entity manager with
 * random spins. After that, update animates four parts flying outward and fading while pulses drop
 * the stored content or random pickups, and the box goes offscreen after one second. The stash
 * type and side are saved, and an opened box saves as Empty.
 */
package fi.braretec.space.items;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;

import fi.braretec.framework.Game;
import fi.braretec.framework.animation.FrameAnimation;
import fi.braretec.framework.animation.gen.Group;
import fi.braretec.framework.graphics.Renderer;
import fi.braretec.jump.GameState;
import fi.braretec.jump.GameState$EventNoteType;
import fi.braretec.jump.SideRegistry;
import fi.braretec.jump.data.Dialogs;
import fi.braretec.space.SceneNode;
import fi.braretec.space.managers.EntityManager;
import fi.braretec.space.map.JumpSector;
import fi.braretec.utils.XmlNode;

public final class SurpriseBox extends ItemFloatingInSpace {
    /**
     * Static, so it applies to every box. When false, neither the first-second timer nor the
     * dialog's close callback moves the map focus.
     */
    public static boolean soundEnabled = true;

    /**
     * Growth rate of the parts' distance from the box. It starts at 60 and decays toward zero once
     * the box is open.
     */
    private float radiusSpeed;
    /**
     * Per-part spin rates in degrees per second. Each lies in (-30, 30) because a value from [0,
     * 30) gets a random sign.
     */
    private float spinSpeedA, spinSpeedB, spinSpeedC, spinSpeedD;
    private float spinAngleA, spinAngleB, spinAngleC, spinAngleD;
    private float radius;
    /**
     * Side name given to randomizeTrap or read from the save. It is written back as the sttside
     * attribute so load can rebuild the effect.
     */
    private String sectorName;
    private DecorationField fleet;
    private Color tint;
    private FrameAnimation animation2;

    private boolean triggered;
    private float triggerTimer;

    private boolean opened;
    private float pulseTimer;
    private float openTimer;
    /**
     * Number of pickup pulses left for a box with no content.
     */
    private int charges;
    /**
     * Built from stashType by createTrap and left null for Empty. When present, it decides whether
     * content is released.
     */
    private ItemEffect trap;
    private StashType stashType;

    public SurpriseBox(Targetable type, SceneNode side) {
        super(type, true);
        this.fleet = new DecorationField(side);
        // The behavior offset starts at a random value in [-10, 10) on each axis.
        this.behavior.setPosition(Game.random.nextFloat() * 20 - 10, Game.random.nextFloat() * 20 - 10);
        // Divides the inherited spin speed by ten, so the closed box turns slowly.
        this.spinSpeed /= 10f;
        this.animation2 = Game.audio.getAnimation("surpriseboxPart1", false);
        this.tint = new Color(1, 1, 1, 1);
        this.spinSpeedA = Game.random.nextFloat() * 30;
        if (Game.random.nextBoolean()) {
            this.spinSpeedA = -this.spinSpeedA;
        }
        this.spinSpeedB = Game.random.nextFloat() * 30;
        if (Game.random.nextBoolean()) {
            this.spinSpeedB = -this.spinSpeedB;
        }
        this.spinSpeedC = Game.random.nextFloat() * 30;
        if (Game.random.nextBoolean()) {
            this.spinSpeedC = -this.spinSpeedC;
        }
        this.spinSpeedD = Game.random.nextFloat() * 30;
        if (Game.random.nextBoolean()) {
            this.spinSpeedD = -this.spinSpeedD;
        }
        this.radiusSpeed = 60f;

        // nextInt(5) adds 0 to 4, giving 10 to 14 charges.
        this.charges = 10 + Game.random.nextInt(5);

        // The box stays Empty until randomizeTrap or load sets a type.
        this.stashType = StashType.Empty;
    }

    /**
     * Picks a stash type uniformly from all enum values, then remaps it: EMP becomes FighterTrap
     * in asteroid and black-hole sectors, and Mission becomes Empty. As a result this method never
     * leaves a Mission type. Empty can still be picked directly. The side string is kept for
     * saving and resolved to a registry side to build the effect.
     */
    public final void randomizeTrap(JumpSector.Type type, String side) {
        SceneNode s = SideRegistry.findSide(side);
        StashType[] values = StashType.values();
        this.stashType = values[Game.random.nextInt(values.length)];
        this.sectorName = side;
        if ((type == JumpSector.Type.Asteroid || type == JumpSector.Type.BlackHole) && this.stashType == StashType.EMPTrap) {
            this.stashType = StashType.FighterTrap;
        }
        if (this.stashType == StashType.Mission) {
            this.stashType = StashType.Empty;
        }
        this.createTrap(s);
    }

    /**
     * A null side falls back to the trolgar side. The Mission case ignores the side, uses the
     * human side and passes the box's content as its target.
     */
    private void createTrap(SceneNode side) {
        if (side == null) {
            side = SideRegistry.trolgar;
        }
        switch (this.stashType) {
            case Empty:
                break;
            case EMPTrap:
                this.trap = new EmpTrap(side);
                break;
            case NukeTrap:
                this.trap = new NukeTrapItem(side);
                break;
            case Mission:
                this.trap = new MissionTrap(SideRegistry.human, this.content);
                break;
            case SummonTrap:
                this.trap = new SummonTrapItem(side);
                break;
            case FighterTrap:
                this.trap = new FighterTrap(side, this.fleet);
                break;
        }
    }

    @Override
    public final void setPosition(float x, float y) {
        // Every position change lays the decoration ring out again around the new point. It also
        // re-randomizes their offsets and divides each decoration's spin speed by ten once more.
        super.setPosition(x, y);
        this.initPhysics();
    }

    private void initPhysics() {
        // The start angle is random in [-22, 23) degrees.
        float spawnDirection = Game.random.nextFloat() * 45 - 22;
        // The field built in the constructor holds 3 to 5 items, so the divisor is never zero and
        // 360 divides evenly. For example, 3 items give a 120-degree step plus jitter in [-10,
        // 10), which spreads them roughly evenly.
        float spawnDirectionSpread = 360 / this.fleet.items.size + Game.random.nextFloat() * 20 - 10;
        for (ItemFloatingInSpace deco : fleet.items) {
            deco.getBehavior().setPosition(Game.random.nextFloat() * 20 - 10, Game.random.nextFloat() * 20 - 10);
            deco.spinSpeed /= 10f;
            // Each decoration sits 50 units from the box along the current angle. An angle of 0
            // puts it at (x+50, y).
            deco.setPosition(this.getX() + MathUtils.cosDeg(spawnDirection) * 50f, this.getY() + MathUtils.sinDeg(spawnDirection) * 50f);
            spawnDirection += spawnDirectionSpread;
        }
    }

    @Override
    public final void load(XmlNode save) {
        // The base load restores the position first, so initPhysics places the decorations around
        // the loaded point.
        super.load(save);
        this.initPhysics();
        // valueOf throws if the stt attribute is missing or is not a constant name.
        this.stashType = StashType.valueOf(save.getAttribute("stt"));
        this.sectorName = save.getAttribute("sttside");
        if (this.sectorName == null) {
            this.sectorName = "t";
        }
        this.createTrap(SideRegistry.findSide(this.sectorName));
    }

    @Override
    public final void save(XmlNode data) {
        super.save(data);
        // An opened box is saved as Empty, so after reloading it carries no effect.
        if (this.opened) {
            data.setAttribute("stt", StashType.Empty.toString());
        } else {
            data.setAttribute("stt", this.stashType);
        }
        data.setAttribute("sttside", this.sectorName);
    }

    @Override
    public final void update(float dt) {
        super.update(dt);
        // The dialog and map focus happen once, after the box has been updated for more than one
        // second.
        if (!this.triggered) {
            this.triggerTimer += dt;
            if (this.triggerTimer > 1) {
                this.triggered = true;
                showDialog(new SurpriseBoxSoundListener(this),
                        new Dialogs.DialogData[]{createDialogLine(Dialogs.Character.Eden, "1151")});
                if (soundEnabled) {
                    GameState.instance.mapController.focus(this.getX(), this.getY(), 0.5f);
                }
            }
        }
        if (this.opened) {
            this.openTimer += dt;
            // The radius grows while its speed moves toward zero by the factor dt*5 each frame. At
            // dt 0.02, the speed drops from 60 to 54 after one frame.
            this.radius += this.radiusSpeed * dt;
            this.radiusSpeed += (0 - this.radiusSpeed) * dt * 5f;
            this.spinAngleA += this.spinSpeedA * dt;
            this.spinAngleB += this.spinSpeedB * dt;
            this.spinAngleC += this.spinSpeedC * dt;
            this.spinAngleD += this.spinSpeedD * dt;
            // After half a second the parts fade at 2 alpha per second, so starting from alpha 1
            // they reach zero by one second.
            if (this.openTimer > 0.5f) {
                this.tint.a -= 2 * dt;
                if (this.tint.a < 0) {
                    this.tint.a = 0;
                }
            }
            if (this.openTimer > 0.2f) {
                // pulseTimer starts at zero, so the first pulse fires on the frame after it first
                // goes negative. Each later pulse waits for the 0.1 reset to run out.
                if (this.pulseTimer < 0) {
                    if (this.charges > 0) {
                        // Content is handed out on one pulse and then cleared, so later pulses
                        // spend charges instead. A non-trap effect stops the content from being
                        // released. With no effect, or a trap effect, the content is dropped at
                        // the box. The box leaves the current sector's item list in both cases.
                        if (this.content != null) {
                            boolean buried = true;
                            if (this.trap != null) {
                                buried = this.trap.isTrap();
                            }
                            JumpSector host = GameState.instance.starMap.getCurrentSector();
                            if (buried) {
                                ItemFloatingInSpace rewards = new ItemFloatingInSpace(this.content);
                                rewards.setPosition(this.position.x, this.position.y);
                                host.getContent().getItems().add(rewards);
                                // The reward goes to the entity manager only when the sector
                                // content is active. Otherwise it only sits in the sector's item
                                // list.
                                if (host.getContent().getActive()) {
                                    GameState.instance.entityManager.addItem(rewards);
                                }
                            }
                            host.getContent().getItems().removeValue(this, true);
                            this.content = null;
                        } else {
                            this.charges -= 1;
                            if (Game.random.nextBoolean()) {
                                Group effect = Game.audio.getGen("1056").generate();
                                GameState.instance.getForegroundLayer().addEffect(effect, this.getX(), this.getY(), 2.0f);
                            }
                            ItemFloatingInSpace item;
                            // These are two separate draws. Repair comes first at 10% and gives 30
                            // to 79. Scrap takes 70% of the remaining 90%, so 63% overall, and
                            // gives 20 to 69. The rest, 27%, gives 5 upgrade points.
                            if (Game.random.nextFloat() < 0.1f) {
                                item = new ItemFloatingInSpace(Type.Repair, Game.random.nextInt(50) + 30);
                                item.setPosition(this.position.x, this.position.y);
                                EntityManager.instance.addItem(item);
                            } else if (Game.random.nextFloat() < 0.7f) {
                                item = new ItemFloatingInSpace(Type.Scrap, Game.random.nextInt(50) + 20);
                                item.setPosition(this.position.x, this.position.y);
                                EntityManager.instance.addItem(item);
                            } else {
                                item = new ItemFloatingInSpace(Type.UpgradePoints, 5);
                                item.setPosition(this.position.x, this.position.y);
                                EntityManager.instance.addItem(item);
                            }
                        }
                    }
                    this.pulseTimer = 0.1f;
                }
                this.pulseTimer -= dt;
            }
            if (this.openTimer > 1) {
                this.setOffscreen(true);
            }
        } else {
            this.fleet.update(dt);
        }
    }

    @Override
    public final void draw(Renderer r) {
        // Each part is drawn at the box position plus the vector (radius, radius) rotated by its
        // angle, which is rotation + 90 + its spin. Each part's base angle is 90 degrees below the
        // one before it, so the parts spread out in four directions. With radius 0, all four parts
        // sit on the box.
        if (this.opened) {
            // This packs the whole tint color into one float, so lowering tint.a fades all four
            // parts together.
            float alpha = this.tint.toFloatBits();
            float x = this.getX();
            float y = this.getY();
            float rotation = this.getRotation();
            float ca = MathUtils.cosDeg(rotation + 90 + this.spinAngleA);
            float sa = MathUtils.sinDeg(rotation + 90 + this.spinAngleA);
            float sx = this.radius * ca + x - this.radius * sa;
            float sy = this.radius * sa + y + this.radius * ca;
            r.drawFrameAlpha(this.animation2, this.openTimer, alpha, sx, sy, 1, 1, rotation + this.spinAngleA);

            rotation -= 90;
            ca = MathUtils.cosDeg(rotation + 90 + this.spinAngleB);
            sa = MathUtils.sinDeg(rotation + 90 + this.spinAngleB);
            sx = this.radius * ca + x - this.radius * sa;
            sy = this.radius * sa + y + this.radius * ca;
            r.drawFrameAlpha(this.animation2, this.openTimer, alpha, sx, sy, 1, 1, rotation + this.spinAngleB);

            rotation -= 90;
            ca = MathUtils.cosDeg(rotation + 90 + this.spinAngleC);
            sa = MathUtils.sinDeg(rotation + 90 + this.spinAngleC);
            sx = this.radius * ca + x - this.radius * sa;
            sy = this.radius * sa + y + this.radius * ca;
            r.drawFrameAlpha(this.animation2, this.openTimer, alpha, sx, sy, 1, 1, rotation + this.spinAngleC);

            rotation -= 90;
            ca = MathUtils.cosDeg(rotation + 90 + this.spinAngleD);
            sa = MathUtils.sinDeg(rotation + 90 + this.spinAngleD);
            sx = this.radius * ca + x - this.radius * sa;
            sy = this.radius * sa + y + this.radius * ca;
            r.drawFrameAlpha(this.animation2, this.openTimer, alpha, sx, sy, 1, 1, rotation + this.spinAngleD);
        } else {
            // The decorations are drawn before the box, so the box is drawn over them.
            this.fleet.draw(r);
            super.draw(r);
        }
    }

    @Override
    public final void onSpawn() {
        // The opened flag makes later calls do nothing.
        if (!this.opened) {
            this.opened = true;
            float x = this.getX();
            float y = this.getY();
            if (this.trap != null) {
                // The dialog lines returned by trigger are ignored. The event note is queued only
                // when an effect exists.
                this.trap.trigger(x, y);
                GameState.queueEventNote(GameState$EventNoteType.trap, this.position);
            }
            // Each decoration is registered with the entity manager. Its behavior position is set
            // to its offset from the box, and its spin becomes random in [-250, 250).
            for (ItemFloatingInSpace deco : fleet.items) {
                EntityManager.instance.addItem(deco);
                float dx = deco.getX() - x;
                float dy = deco.getY() - y;
                deco.getBehavior().setPosition(dx, dy);
                deco.spinSpeed = Game.random.nextFloat() * 500 - 250;
            }
            Group effect = Game.audio.getGen("1056").generate();
            GameState.instance.getForegroundLayer().addEffect(effect, this.getX(), this.getY(), 2.0f);
        }
    }
}
