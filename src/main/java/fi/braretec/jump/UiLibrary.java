/*
 * Asset library that maps three nine-patch names to other assets before the inherited lookup and
 * passes animation lookups straight through. It also builds a styled scroll bar for a scroll list.
 */
package fi.braretec.jump;

import com.badlogic.gdx.utils.NumberUtils;

import fi.braretec.framework.Game;
import fi.braretec.framework.animation.Bone;
import fi.braretec.framework.animation.BoneAnimation;
import fi.braretec.framework.animation.FrameAnimation;
import fi.braretec.framework.library.AssetLibrary;
import fi.braretec.framework.screen.BaseScreen;
import fi.braretec.framework.screen.NinePatchFrame;
import fi.braretec.framework.screen.ScrollBar;
import fi.braretec.framework.screen.ScrollList;
import fi.braretec.framework.screen.Widget;

public final class UiLibrary extends AssetLibrary {

    @Override
    public final NinePatchFrame getNinePatch(String name) {
        // topicBox9 and dialogBox9 both resolve to the same topic9Box asset.
        if("topicBox9".equals(name)) {
            name = "topic9Box";
        }
        else if("popupBox9".equals(name)) {
            name = "tooltip9Box";
        }
        else if("dialogBox9".equals(name)) {
            name = "topic9Box";
        }

        return super.getNinePatch(name);
    }

    @Override
    public final FrameAnimation getAnimation(String name, boolean flag) {
        return super.getAnimation(name, flag);
    }

    @Override
    public final BoneAnimation getBoneAnimation(String name, boolean flag) {
        return super.getBoneAnimation(name, flag);
    }

    /**
     * Turns off the list's inertia and creates its scroll bar overlay. It sets the background and
     * slider images, alpha values, hover colours and both arrow buttons. The track is sized from
     * the up arrow's frame width, with the handle 2 narrower, and fixed padding and offsets are
     * applied last.
     */
    public static ScrollBar createScrollbar(ScrollList list, BaseScreen screen, boolean flag) {
        // Only the alpha channel of the colour decoded from the packed integer constant is used.
        float alpha = Bone.decodeColor(NumberUtils.intToFloatColor(-17642211)).a;
        list.setInertiaEnabled(false);
        ScrollBar scrollBar = list.createOverlay();
        scrollBar.setUpImage(Game.audio.getNinePatch("scrollbarBG1"));
        scrollBar.setUpImageAlpha(alpha);
        scrollBar.setIdleAlpha(ColorPalette.panelColor.toFloatBits());
        scrollBar.updateHoverColor(0f, 0f, 0.1f);
        scrollBar.setDownImage(Game.audio.getNinePatch("scrollbarSlider"));
        Widget upButton = scrollBar.createUpButton("scrollbarArrowUp", 0f, screen);
        upButton.loadAnimation();
        scrollBar.initHoverColor(0f, 0f, 0.1f);
        scrollBar.createDownButton("scrollbarArrowDown", 0f, screen);
        // The up arrow must be loaded before its frame width sizes the track and handle.
        scrollBar.setTrackThickness(upButton.getAnimation().getFrameWidth(0f));
        scrollBar.setHandleSize(upButton.getAnimation().getFrameWidth(0f) - 2f);
        scrollBar.resetPadding(0f, -2f);
        scrollBar.setOffset(7f, 2f);
        scrollBar.resetButtonOffsets(0f, 4f);
        return scrollBar;
    }
}
