/*
 * Point target whose reset orders every fighter in the stored list to attack the ship given at
 * construction; the raw list is cast to fighters while iterating, and getPosition reports no
 * position.
 */
package fi.braretec.jump.hud;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

import fi.braretec.space.entities.Fighter;
import fi.braretec.space.entities.PointTarget;
import fi.braretec.space.entities.SpaceShip;

final class FighterCommand implements PointTarget {
    final Array fighters;

    final DesktopHud hud;

    final SpaceShip target;

    FighterCommand(DesktopHud desktopHud, Array fighterlist, SpaceShip spaceShip){
        this.hud = desktopHud;
        this.fighters = fighterlist;
        this.target = spaceShip;
    }

    @Override
    public final Vector2 getPosition(){
        return null;
    }

    @Override
    public final void reset() {
        for (Fighter fighter : (Array<Fighter>)fighters) {
            fighter.attack(target);
        }

        return;
    }

}
