/*
 * Lays out the episode screen's numbered map items in a vertical column and turns pointer input
 * into selection, cursor changes and drag scrolling. setItems appends items at fixed local
 * positions, and draw shifts them by the list origin and the current scroll offset. A
 * TouchController turns drags into onPan calls, which move that offset within limits. Releasing a
 * touch near an item calls the owning screen's selectMap, and hovering over one switches the
 * desktop cursor to its button form.
 */
package fi.braretec.jump.menus;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

import fi.braretec.framework.Settings2;
import fi.braretec.framework.collision.Circle;
import fi.braretec.framework.collision.Intersector;
import fi.braretec.framework.input.InputListener;
import fi.braretec.jump.JumpGame;
import fi.braretec.jump.MouseCursor.CursorType;
import fi.braretec.jump.hud.DesktopHud;
import fi.braretec.utils.CameraListener;
import fi.braretec.utils.TouchController;

import java.util.Iterator;

public final class ScrollableItemList implements InputListener, CameraListener {
    final EpisodeSelectScreen menu;
    Array<MenuListItem> items;
    private float centerX;
    private float originY;
    float scrollOffset;
    private float listWidth;
    private float listHeight;
    private TouchController dragHandler;

    public ScrollableItemList(EpisodeSelectScreen menu) {
        this.menu = menu;
        this.items = new Array<>();
        this.dragHandler = new TouchController(this);
        // centerX starts from the screen offset plus 650 and is replaced by the menu's offset in
        // fullscreen. originY always follows the menu's vertical offset.
        this.centerX = (float)(Settings2.screenOffsetX + 650);
        if (JumpGame.fullscreen) {
            this.centerX = 650.0F + menu.offsetX;
        }

        this.originY = 215.0F + menu.offsetY;
        this.listWidth = 280.0F;
        this.listHeight = 400.0F;
    }

    public final void setPosition(float x, float y) {
        this.centerX = x;
        this.originY = y;
        // setPosition resets the height to 400 but leaves the width at whatever it was.
        this.listHeight = 400.0F;
    }

    public final void draw(SpriteBatch batch) {
        float listY = this.originY + this.scrollOffset;

        for(int ii = 0; ii < this.items.size; ++ii) {
            this.items.get(ii).draw(batch, this.centerX, listY);
        }

    }

    public final Array<MenuListItem> getItems() {
        return this.items;
    }

    @Override
    public final void mouseMoved(int x, int y) {
        // The accepted band is listWidth wide around centerX and runs from originY to 2 * originY
        // + listHeight. With originY 215 and height 400, that is y 215 to 830.
        boolean insideList = (float)x > this.centerX - this.listWidth / 2.0F && (float)x < this.centerX + this.listWidth / 2.0F && (float)y > this.originY && (float)y < 2.0F * this.originY + this.listHeight;
        // The pointer y is made relative to originY so it can be compared with the items' local
        // posY.
        y = (int)((float)y - this.originY);
        Circle circleArea = new Circle((float)x, (float)y, 30.0F);
        CursorType cursor = CursorType.Normal;
        if (insideList) {
            Iterator<MenuListItem> itemIterator = this.items.iterator();

            while(itemIterator.hasNext()) {
                MenuListItem item = itemIterator.next();
                float itemY = item.posY + this.scrollOffset;
                // The circle is centred on x, so adding x here leaves only posX as horizontal
                // distance. With posX 0 from setItems, a hit needs the pointer within 30 units of
                // the item's scrolled y.
                float itemX = item.posX + (float)x;
                // Items whose scrolled y is below -5 or at or above originY + listHeight are
                // ignored.
                if (itemY < this.originY + this.listHeight && itemY > -5.0F && Intersector.circleContainsPoint(circleArea, itemX, itemY)) {
                    cursor = CursorType.OnButton;
                }
            }
        }

        // The cursor falls back to Normal on any move that is not over an item. The cursor is set
        // only when a desktop HUD exists.
        if (DesktopHud.instance != null) {
            DesktopHud.instance.getCursor().setCursor(cursor, false);
        }

    }

    @Override
    public final void scrolled(int amount) {
    }

    @Override
    public final void touchDown(float x, float y, int button, int arg3) {
        boolean insideList = x > this.centerX - this.listWidth / 2.0F && x < this.centerX + this.listWidth / 2.0F && y > this.originY && y < 2.0F * this.originY + this.listHeight;
        // Drag tracking starts only for a press inside the band when the list holds 5 or more
        // items.
        if (insideList && this.items.size >= 5) {
            this.dragHandler.touchDown(x, y, button, arg3);
        }

    }

    @Override
    public final void touchDragged(float x, float y, int button) {
        if (this.items.size >= 5 && x > this.centerX - this.listWidth / 2.0F && x < this.centerX + this.listWidth / 2.0F && y > this.originY && y < 2.0F * this.originY + this.listHeight) {
            this.dragHandler.touchDragged(x, y, button);
        }

    }

    @Override
    public final void touchUp(float x, float y, int pointer, int button) {
        boolean insideList = x > this.centerX - this.listWidth / 2.0F && x < this.centerX + this.listWidth / 2.0F && y > this.originY && y < 2.0F * this.originY + this.listHeight;
        if (insideList) {
            // The release goes to the drag handler only when there are more than 5 items. The item
            // hit test below runs whatever the count.
            if (this.items.size > 5) {
                this.dragHandler.touchUp(x, y, pointer, button);
            }

            // Selection uses the same 30-unit circle and visibility limits as mouseMoved. The
            // first matching item in list order is selected, and the search then stops.
            y -= this.originY;
            Circle circleArea = new Circle(x, y, 30.0F);
            Iterator<MenuListItem> itemIterator = this.items.iterator();

            while(true) {
                MenuListItem item;
                float itemY;
                float itemX;
                do {
                    do {
                        if (!itemIterator.hasNext()) {
                            return;
                        }

                        item = itemIterator.next();
                        itemY = item.posY + this.scrollOffset;
                        itemX = item.posX + x;
                    } while(!(itemY < this.originY + this.listHeight));
                } while(!(itemY > -5.0F));

                if (Intersector.circleContainsPoint(circleArea, itemX, itemY)) {
                    this.menu.selectMap(item);
                    return;
                }
            }
        }
    }

    @Override
    public final void onGestureChange(Vector2 v1, Vector2 v2, boolean flag) {
    }

    @Override
    public final void onPinch(Vector2 v1, Vector2 v2) {
    }

    @Override
    public final void onPan(float cameraAmountX, float cameraAmountY) {
        // A pan subtracts from the offset, which is capped at 0 so the first item never moves
        // below its starting spot.
        this.scrollOffset -= cameraAmountY;
        if (this.scrollOffset > 0.0F) {
            this.scrollOffset = 0.0F;
        }

        float yy;
        // The lower bound keeps the last item's scrolled y at 300 or more. With five items the
        // last posY is 500, so the offset stays between -200 and 0. An empty list has no lower
        // bound.
        if (this.items.size > 0) {
            yy = this.items.get(this.items.size - 1).posY;
            if (this.scrollOffset + yy < 300.0F) {
                this.scrollOffset = -yy + 300.0F;
            }
        }

    }

    @Override
    public final void endDrag() {
    }

    public final void clear() {
        // Only the items are removed. scrollOffset keeps its current value.
        this.items.clear();
    }

    public final void setItems(Array<String> params) {
        // Items are appended to any already present. The first is placed at y 100 and each later
        // one 100 higher, all at x 0 because sin(0) is 0. Labels count from 1.
        float w = 100.0F;
        float h = 100.0F;
        float y = 0.0F;
        int ii = 1;

        for(Iterator<String> paramIterator = params.iterator(); paramIterator.hasNext(); ++ii) {
            String param = paramIterator.next();
            y += h;
            float x = MathUtils.sin(0.0F) * w;
            MenuListItem item = new MenuListItem(this.menu, x, y, param, ii);
            this.items.add(item);
        }

    }
}
