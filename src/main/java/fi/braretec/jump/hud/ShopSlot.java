/*
 * Upgrade-screen slot panel for shop stock, built with four slots of the Shop inventory type. The
 * constructor sets the panel's icon, its placement relative to the frame, the background colour,
 * and one slot animation applied to every slot. In editor mode it uses a different slot animation,
 * flips the background and drops the icon. update only clears the pending label.
 */
package fi.braretec.jump.hud;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import fi.braretec.framework.Game;
import fi.braretec.framework.animation.Bone;
import fi.braretec.framework.animation.FrameAnimation;
import fi.braretec.jump.ColorPalette;
import fi.braretec.jump.JumpGame;

class ShopSlot extends UpgradeSlotPanel {
    private String pendingLabel;
    final UpgradeScreen shopScreen;

    public ShopSlot(UpgradeScreen hud, Bone bone) {
        super(hud, bone, 4, UpgradeScreen.InvType.Shop);
        shopScreen = hud;
        iconAnimation = Game.audio.getAnimation("shopIcon", true);
        // The icon is placed from the frame's far corner, 185 units in and 100 units down from the
        // frame width and height.
        iconX = frameWidth - 185;
        iconY = frameHeight - 100;

        bgColor = ColorPalette.makeColor(36, 242, 174, 255).toFloatBits();
        FrameAnimation animation = Game.audio.getAnimation("inventorySlot1", true);

        // In editor mode there is no shop icon, and the background is flipped.
        if (JumpGame.editorMode) {
            animation = Game.audio.getAnimation("inventorySlot2PC", false);
            background.setFlipped(true);
            iconAnimation = null;
        }
        // Every slot shares the one animation chosen above.
        for (InventorySlot slot : slots) {
            slot.setAnimation(animation);
        }
    }


    @Override
    public void draw(SpriteBatch batch) {
        super.draw(batch);
    }

    @Override
    public final void update() {
        pendingLabel = null;
    }
}
