/*
 * Runs an asteroid hazard: a fixed set of Debris drifts across the sector, is recycled to the rim
 * when it expires, and damages ships it touches. update moves the debris, returns hit effects to a
 * pool after 5 s, and every 0.1 s tests each ship against the debris. render draws the debris,
 * then the active effects.
 */
package fi.braretec.space.effects;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;

import fi.braretec.framework.Game;
import fi.braretec.framework.animation.gen.Group;
import fi.braretec.framework.graphics.Renderer;
import fi.braretec.framework.graphics.sprites.GeneratedAssetPool;
import fi.braretec.jump.JumpGame;
import fi.braretec.space.entities.Fighter;
import fi.braretec.space.entities.SpaceShip;
import fi.braretec.space.map.JumpSector;

import java.util.Iterator;

final class AsteroidField implements Effect {

    private static final String[] meteorSprites = new String[]{"met1", "met2", "met3", "met4", "met5"};
    private Array<Debris> debris;
    private Array<Group> activeEffects;
    private GeneratedAssetPool effectPool;
    private float spawnTimer;
    private JumpSector sector;

    public AsteroidField(JumpSector sector) {
        this.sector = sector;
        debris = new Array<Debris>();

        // 40 pieces normally, 120 in editor mode; each is scattered to get its velocity, then
        // moved to a random point in the ±1000 square so the field starts filled rather than all
        // on the rim.
        int total = 40;

        if (JumpGame.editorMode) {
            total = 120;
        }

        for (int i = 0; i < total; i++) {
            Debris cont = new Debris(meteorSprites[Game.random.nextInt(meteorSprites.length)]);
            debris.add(cont);
            scatter(cont);
            cont.setPosition(Game.random.nextFloat() * 2000 - 1000, Game.random.nextFloat() * 2000 - 1000);
        }
        effectPool = new GeneratedAssetPool("1247");
        activeEffects = new Array<Group>();
    }

    /**
     * Places debris on the 1500-radius rim at a random angle and gives its behavior a 100-length
     * vector pointing back toward the origin, turned up to 45 degrees either way; at angle 0 with
     * no turn that is position (1500, 0) and vector (-100, 0). Spin is 0 to 360 degrees per
     * second.
     */
    private static void scatter(Debris cont) {
        float r = Game.random.nextFloat() * 360;
        cont.setPosition(MathUtils.cosDeg(r) * 1500, MathUtils.sinDeg(r) * 1500);

        r += Game.random.nextFloat() * 90 - 45;
        float x = MathUtils.cosDeg(r) * -100;
        float y = MathUtils.sinDeg(r) * -100;
        cont.getBehavior().setPosition(x, y);
        cont.spinSpeed = Game.random.nextFloat() * 360;
    }

    @Override
    public final void update(float delta) {

        for (Debris d : debris) {
            d.update(delta);
            // Debris that left the bounds or hit a ship is recycled in place rather than replaced.
            if (d.isExpired()) {
                scatter(d);
                d.setDead(false);
            }
        }

        for (Iterator<Group> it = activeEffects.iterator(); it.hasNext(); ) {
            Group effect = it.next();
            effect.update(delta);
            if (effect.getElapsed() > 5) {
                it.remove();
                effectPool.free(effect);
            }
        }

        // Collision tests run at most once per 0.1 s of accumulated delta.
        spawnTimer += delta;
        if (spawnTimer < 0.1f) return;
        spawnTimer = 0;

        for (SpaceShip ship : sector.getContent().getShips()) {
            for (Debris d : debris) {
                // Each ship takes at most one hit per pass; fighters receive damage of their
                // health plus 10, other ships a flat 30.
                if (d.collidesWith(ship)) {
                    d.setDead(true);
                    Group effect = effectPool.obtain();
                    activeEffects.add(effect);

                    effect.reset();
                    effect.transform(d.getX(), d.getY(), 1, 1, d.getRotation());

                    if (ship instanceof Fighter) {
                        ship.damage(ship.getHealth() + 10);
                    } else {
                        ship.damage(30);
                    }
                    break;
                }
            }
        }
    }

    @Override
    public final void render(Renderer renderer) {
        for (Debris d : debris) {
            d.draw(renderer);
        }

        for (Group e : activeEffects) {
            e.renderTo(renderer);
        }
    }

    @Override
    public final void dispose() {

    }

    @Override
    public final void reset() {
        activeEffects.clear();

    }
}
