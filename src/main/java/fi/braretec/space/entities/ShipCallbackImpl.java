package fi.braretec.space.entities;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Array;

import fi.braretec.framework.Game;
import fi.braretec.framework.animation.FrameAnimation;
import fi.braretec.framework.graphics.Renderer;
import fi.braretec.jump.JumpGame;
import fi.braretec.jump.SideRegistry;
import fi.braretec.space.items.ItemFloatingInSpace;

/**
 * The scoop listener a ship gets when it is built or loaded: what a ship on the human side scoops
 * counts towards the game's collection stats. Drawn as the ship's attachment, each scooped kind
 * rises from the ship and fades out over a second.
 */
public final class ShipCallbackImpl implements ScoopListener {
    private final BasicShip ship;
    /**
     * shown and ages are parallel: the same index is the same entry, and both are always added and
     * removed together.
     */
    private final Array<ItemFloatingInSpace.Type> shown = new Array<ItemFloatingInSpace.Type>();
    private final Array<Float> ages = new Array<Float>();

    public ShipCallbackImpl(BasicShip ship) {
        this.ship = ship;
    }

    @Override
    public void scooped(ItemFloatingInSpace.Type type, int amount) {
        // as the ship's attachment it only shows the scoop: the ship's listener counts it
        if (ship.getAttachment() != this && ship.owner == SideRegistry.human && JumpGame.saveGame != null) {
            JumpGame.saveGame.scooped(type, amount);
        }
        // only the active ship's attachment is drawn (and so emptied); others keep a few at most
        if (shown.size < 8) {
            shown.add(type);
            ages.add(0f);
        }
    }

    @Override
    public void render(Renderer renderer, int scale) {
        // Walks backwards so that removeIndex does not shift entries not yet visited.
        for (int i = shown.size - 1; i >= 0; i--) {
            // Age is in seconds and grows by the frame time only while the attachment is drawn.
            float age = ages.get(i) + Gdx.graphics.getDeltaTime();
            // An entry is dropped once it is older than one second.
            if (age > 1f) {
                shown.removeIndex(i);
                ages.removeIndex(i);
                continue;
            }
            ages.set(i, age);
            FrameAnimation icon = iconOf(shown.get(i));
            if (icon != null) {
                // Fades and rises with age. At age 0.5 the alpha is 0.5 and the icon sits 30 + 20
                // = 50 above the ship.
                renderer.drawFrameAlpha(icon, 0, Color.toFloatBits(1f, 1f, 1f, 1f - age), ship.getX(),
                        ship.getY() + 30 + 40 * age, scale, scale, 0);
            }
        }
    }

    /**
     * Other types get no icon: they are kept until they age out but draw nothing.
     */
    private static FrameAnimation iconOf(ItemFloatingInSpace.Type type) {
        switch (type) {
        case Scrap:
            return Game.audio.getAnimation("cdebris1", false);
        case UpgradePoints:
            return Game.audio.getAnimation("upgradePoint", false);
        case Repair:
            return Game.audio.getAnimation("repairKit", false);
        case BP:
            return Game.audio.getAnimation("shipUnlockCrate1", false);
        default:
            return null;
        }
    }
}
