/*
 * Builds three to five decoration items for a side and gives each a random starting rotation. Each
 * item's art id depends on which registry side was passed in. Update and draw calls are forwarded
 * to every item in list order. The items list is package-visible, so other classes in this package
 * reposition these same items, register them with the entity manager and attach spawn timers to
 * them.
 */
package fi.braretec.space.items;

import com.badlogic.gdx.utils.Array;

import fi.braretec.framework.Game;
import fi.braretec.framework.graphics.Renderer;
import fi.braretec.jump.SideRegistry;
import fi.braretec.space.SceneNode;

final class DecorationField {
    Array<ItemFloatingInSpace> items = new Array<ItemFloatingInSpace>();

    public DecorationField(SceneNode side) {
        // nextInt(3) yields 0 to 2, so the count is 3, 4 or 5.
        int decorationCount = 3 + Game.random.nextInt(3);
        for (int i = 0; i < decorationCount; i++) {
            // This id is kept when the side matches none of the four registry sides checked below,
            // and that includes null.
            String id = "tr2";
            if (side == SideRegistry.trolgar) {
                // Adding 1 shifts the suffix range: nextInt(4)+1 gives 1 to 4, and the wanderer
                // branch's nextInt(5)+1 gives 1 to 5.
                id = "tr" + (Game.random.nextInt(4) + 1);
            } else if (side == SideRegistry.wanderer) {
                id = "wa" + (Game.random.nextInt(5) + 1);
            } else if (side == SideRegistry.human) {
                id = "hu" + (Game.random.nextInt(4) + 1);
            } else if (side == SideRegistry.unknown) {
                id = "un" + (Game.random.nextInt(4) + 1);
            }

            ItemFloatingInSpace deco = new ItemFloatingInSpace(ItemFloatingInSpace.Type.Decoration, id);
            deco.rotation = Game.random.nextFloat() * 360f;
            this.items.add(deco);
        }
    }

    public final void update(float dt) {
        for (ItemFloatingInSpace deco : this.items) {
            deco.update(dt);
        }
    }

    public final void draw(Renderer r) {
        for (ItemFloatingInSpace deco : this.items) {
            deco.draw(r);
        }
    }
}
