/*
 * Layout item that holds up to two child items and acts as one: input, scrolling, mouse movement,
 * drawing and x changes are forwarded to each child that is set. Children are added in order
 * through addItem. The split mode decides which axis setSize and setPosition adjust. Its own
 * expanded, collapsed and layout hooks do nothing, so all visible content comes from the children.
 */
package fi.braretec.framework.screen;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public final class SplitItem extends ExpandableItem {
    private LayoutItem first;
    private LayoutItem second;
    /**
     * Horizontal adjusts the x axis in setSize and setPosition; any other mode adjusts y.
     */
    private SplitMode splitMode;

    public SplitItem(SplitMode mode) {
        this.splitMode = mode;
    }

    @Override
    public final void touchDown(float x, float y, int pointer, int button) {
        if (this.first != null) {
            this.first.touchDown(x, y, pointer, button);
        }

        if (this.second != null) {
            this.second.touchDown(x, y, pointer, button);
        }

    }

    @Override
    public final void touchDragged(float x, float y, int pointer) {
        if (this.first != null) {
            this.first.touchDragged(x, y, pointer);
        }

        if (this.second != null) {
            this.second.touchDragged(x, y, pointer);
        }

    }

    @Override
    public final void touchUp(float x, float y, int pointer, int button) {
        if (this.first != null) {
            this.first.touchUp(x, y, pointer, button);
        }

        if (this.second != null) {
            this.second.touchUp(x, y, pointer, button);
        }

    }

    @Override
    public final void draw(SpriteBatch batch) {
        if (this.first != null) {
            this.first.draw(batch);
        }

        if (this.second != null) {
            this.second.draw(batch);
        }

    }

    @Override
    public final void setX(float x) {
        super.setX(x);
        if (this.first != null) {
            this.first.setX(x);
        }

        if (this.second != null) {
            this.second.setX(x);
        }

    }

    @Override
    public final void setSize(float width, float height) {
        super.setSize(width, height);
        // The second child gets the full size plus half the item's own bounds along the split
        // axis, read after super.setSize. With width 200 and bounds.width 200, the first child is
        // 200 wide and the second is 300.
        if (this.splitMode == SplitMode.Horizontal) {
            if (this.first != null) {
                this.first.setSize(width, height);
            }

            if (this.second != null) {
                this.second.setSize(width + this.bounds.width / 2.0F, height);
            }
        } else {
            if (this.first != null) {
                this.first.setSize(width, height);
            }

            if (this.second != null) {
                this.second.setSize(width, height + this.bounds.height / 2.0F);
            }
        }

    }

    @Override
    public final void setPosition(float x, float y) {
        super.setPosition(x, y);
        if (this.splitMode == SplitMode.Horizontal) {
            if (this.first != null) {
                // Both children get half of the given coordinate on the split axis, so
                // setPosition(100, 40) in Horizontal mode puts each child at (50, 40).
                this.first.setPosition(x / 2.0F, y);
            }

            if (this.second != null) {
                this.second.setPosition(x / 2.0F, y);
            }
        } else {
            if (this.first != null) {
                this.first.setPosition(x, y / 2.0F);
            }

            if (this.second != null) {
                this.second.setPosition(x, y / 2.0F);
            }
        }

        // Flags expandable children so they redo size and layout after the move.
        if (this.first instanceof ExpandableItem) {
            ((ExpandableItem) this.first).layoutDirty = true;
            ((ExpandableItem) this.first).sizeChanged = true;
        }

        if (this.second instanceof ExpandableItem) {
            ((ExpandableItem) this.second).layoutDirty = true;
            ((ExpandableItem) this.second).sizeChanged = true;
        }

    }

    @Override
    public final void scrolled(int amount) {
        if (this.first != null) {
            this.first.scrolled(amount);
        }

        if (this.second != null) {
            this.second.scrolled(amount);
        }

    }

    @Override
    public final void mouseMoved(int screenX, int screenY) {
        // Unlike the other forwarded input, mouse movement also reaches this item's own handler
        // first.
        super.mouseMoved(screenX, screenY);
        if (this.first != null) {
            this.first.mouseMoved(screenX, screenY);
        }

        if (this.second != null) {
            this.second.mouseMoved(screenX, screenY);
        }

    }

    @Override
    protected final void drawExpanded(SpriteBatch batch) {
    }

    @Override
    protected final void drawCollapsed(SpriteBatch batch) {
    }

    @Override
    protected final void layoutContent() {
    }

    /**
     * Fills the first slot, then the second; a third call leaves both untouched and returns false.
     * A successful add marks this item for size and layout recalculation.
     */
    public final boolean addItem(LayoutItem item) {
        boolean result = true;
        if (this.first == null) {
            this.first = item;
            this.sizeChanged = true;
            this.layoutDirty = true;
        } else if (this.second == null) {
            this.second = item;
            this.sizeChanged = true;
            this.layoutDirty = true;
        } else {
            result = false;
        }

        return result;
    }
}
